/*
 * Builds AttributeViewProvider objects, handing each one the provider of
 * AttributeViewComponent.Builder rather than a builder instance.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeViewProvider_Factory implements Factory<AttributeViewProvider> {
  private final Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider;

  public AttributeViewProvider_Factory(
      Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider) {
    this.attrViewComponentBuilderProvider = attrViewComponentBuilderProvider;
  }

  @Override
  public AttributeViewProvider get() {
    // The builder provider is passed through unresolved, so building an AttributeViewProvider
    // creates no AttributeViewComponent.Builder, and every AttributeViewProvider from this factory
    // gets the same provider object held in this field.
    return newInstance(attrViewComponentBuilderProvider);
  }

  public static AttributeViewProvider_Factory create(
      Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider) {
    return new AttributeViewProvider_Factory(attrViewComponentBuilderProvider);
  }

  public static AttributeViewProvider newInstance(
      Provider<AttributeViewComponent.Builder> attrViewComponentBuilderProvider) {
    return new AttributeViewProvider(attrViewComponentBuilderProvider);
  }
}
