/*
 * Builds DirectoryStreamFactory instances for Dagger by taking a CryptoPathMapper and a
 * DirectoryStreamComponent.Builder from two providers and passing them to the constructor. The
 * instance path runs get(), then newInstance(), then the constructor. create() only wraps the
 * providers, and newInstance() can be called directly with ready values. The ScopeMetadata string
 * names the file-system scope of the binding, but this class keeps no instance of its own, so each
 * get() call builds a new object.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoPathMapper;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
public final class DirectoryStreamFactory_Factory implements Factory<DirectoryStreamFactory> {
  private final Provider<CryptoPathMapper> cryptoPathMapperProvider;

  private final Provider<DirectoryStreamComponent.Builder> directoryStreamComponentBuilderProvider;

  public DirectoryStreamFactory_Factory(Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<DirectoryStreamComponent.Builder> directoryStreamComponentBuilderProvider) {
    this.cryptoPathMapperProvider = cryptoPathMapperProvider;
    this.directoryStreamComponentBuilderProvider = directoryStreamComponentBuilderProvider;
  }

  @Override
  public DirectoryStreamFactory get() {
    // The providers are asked in constructor-parameter order: the mapper first, then the builder.
    return newInstance(cryptoPathMapperProvider.get(), directoryStreamComponentBuilderProvider.get());
  }

  public static DirectoryStreamFactory_Factory create(
      Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<DirectoryStreamComponent.Builder> directoryStreamComponentBuilderProvider) {
    return new DirectoryStreamFactory_Factory(cryptoPathMapperProvider, directoryStreamComponentBuilderProvider);
  }

  public static DirectoryStreamFactory newInstance(CryptoPathMapper cryptoPathMapper,
      DirectoryStreamComponent.Builder directoryStreamComponentBuilder) {
    return new DirectoryStreamFactory(cryptoPathMapper, directoryStreamComponentBuilder);
  }
}
