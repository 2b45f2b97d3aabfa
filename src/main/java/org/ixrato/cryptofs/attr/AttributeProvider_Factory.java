/*
 * Builds AttributeProvider objects from a path mapper, a Symlinks instance and a provider of
 * AttributeComponent.Builder. get() resolves the mapper and symlinks but passes the builder
 * provider on unresolved. AttributeProvider therefore receives the provider and can call it
 * itself, rather than receiving one builder made up front.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.Symlinks;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeProvider_Factory implements Factory<AttributeProvider> {
  private final Provider<AttributeComponent.Builder> attributeComponentBuilderProvider;

  private final Provider<CryptoPathMapper> pathMapperProvider;

  private final Provider<Symlinks> symlinksProvider;

  public AttributeProvider_Factory(
      Provider<AttributeComponent.Builder> attributeComponentBuilderProvider,
      Provider<CryptoPathMapper> pathMapperProvider, Provider<Symlinks> symlinksProvider) {
    this.attributeComponentBuilderProvider = attributeComponentBuilderProvider;
    this.pathMapperProvider = pathMapperProvider;
    this.symlinksProvider = symlinksProvider;
  }

  @Override
  public AttributeProvider get() {
    // attributeComponentBuilderProvider is passed without calling get(), unlike the other two
    // fields, and calling get() here would fix a single builder at construction time instead of
    // handing over the provider.
    return newInstance(attributeComponentBuilderProvider, pathMapperProvider.get(), symlinksProvider.get());
  }

  public static AttributeProvider_Factory create(
      Provider<AttributeComponent.Builder> attributeComponentBuilderProvider,
      Provider<CryptoPathMapper> pathMapperProvider, Provider<Symlinks> symlinksProvider) {
    return new AttributeProvider_Factory(attributeComponentBuilderProvider, pathMapperProvider, symlinksProvider);
  }

  public static AttributeProvider newInstance(
      Provider<AttributeComponent.Builder> attributeComponentBuilderProvider,
      CryptoPathMapper pathMapper, Symlinks symlinks) {
    return new AttributeProvider(attributeComponentBuilderProvider, pathMapper, symlinks);
  }
}
