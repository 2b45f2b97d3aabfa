/*
 * Produces AttributeByNameProvider objects from an AttributeProvider and an AttributeViewProvider,
 * both held as providers until get() is called. get() resolves the two values and passes them to
 * newInstance, which calls the constructor.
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
public final class AttributeByNameProvider_Factory implements Factory<AttributeByNameProvider> {
  private final Provider<AttributeProvider> attributeProvider;

  private final Provider<AttributeViewProvider> attributeViewProvider;

  public AttributeByNameProvider_Factory(Provider<AttributeProvider> attributeProvider,
      Provider<AttributeViewProvider> attributeViewProvider) {
    this.attributeProvider = attributeProvider;
    this.attributeViewProvider = attributeViewProvider;
  }

  @Override
  public AttributeByNameProvider get() {
    // Each call builds a fresh AttributeByNameProvider, and the attribute provider is resolved
    // before the view provider because arguments are evaluated left to right.
    return newInstance(attributeProvider.get(), attributeViewProvider.get());
  }

  public static AttributeByNameProvider_Factory create(
      Provider<AttributeProvider> attributeProvider,
      Provider<AttributeViewProvider> attributeViewProvider) {
    return new AttributeByNameProvider_Factory(attributeProvider, attributeViewProvider);
  }

  public static AttributeByNameProvider newInstance(AttributeProvider attributeProvider,
      AttributeViewProvider attributeViewProvider) {
    return new AttributeByNameProvider(attributeProvider, attributeViewProvider);
  }
}
