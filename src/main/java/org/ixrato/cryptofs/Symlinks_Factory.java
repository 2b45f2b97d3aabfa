/*
 * Builds Symlinks objects from four collaborators, each held as a provider: a path mapper, a long
 * file name provider, the open crypto files and the read-only flag. Nothing is resolved when the
 * factory is constructed or created. Each call to get() asks every provider for its value and
 * forwards the values in fixed order to newInstance, which calls the Symlinks constructor.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptofs.fh.OpenCryptoFiles;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Symlinks_Factory implements Factory<Symlinks> {
  private final Provider<CryptoPathMapper> cryptoPathMapperProvider;

  private final Provider<LongFileNameProvider> longFileNameProvider;

  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  public Symlinks_Factory(Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<LongFileNameProvider> longFileNameProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    this.cryptoPathMapperProvider = cryptoPathMapperProvider;
    this.longFileNameProvider = longFileNameProvider;
    this.openCryptoFilesProvider = openCryptoFilesProvider;
    this.readonlyFlagProvider = readonlyFlagProvider;
  }

  @Override
  public Symlinks get() {
    // Java evaluates arguments left to right, so the providers are queried as mapper, long name
    // provider, open files, then read-only flag, and an exception from an earlier one means the
    // later ones are never called.
    return newInstance(cryptoPathMapperProvider.get(), longFileNameProvider.get(), openCryptoFilesProvider.get(), readonlyFlagProvider.get());
  }

  public static Symlinks_Factory create(Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<LongFileNameProvider> longFileNameProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    return new Symlinks_Factory(cryptoPathMapperProvider, longFileNameProvider, openCryptoFilesProvider, readonlyFlagProvider);
  }

  public static Symlinks newInstance(CryptoPathMapper cryptoPathMapper,
      LongFileNameProvider longFileNameProvider, OpenCryptoFiles openCryptoFiles,
      ReadonlyFlag readonlyFlag) {
    return new Symlinks(cryptoPathMapper, longFileNameProvider, openCryptoFiles, readonlyFlag);
  }
}
