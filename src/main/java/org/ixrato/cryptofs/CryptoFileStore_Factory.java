/*
 * Dagger factory that builds a CryptoFileStore from two providers. Each get asks both providers
 * for values and passes them to the constructor, so any caching for the file-system scope lies
 * outside this class. The static create only stores the providers. The static newInstance builds a
 * store directly from ready values.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.FileStore;
import java.util.Optional;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoFileStore_Factory implements Factory<CryptoFileStore> {
  // Supplies the optional native store; an empty Optional leads the store to report zero space and
  // only the basic view.
  private final Provider<Optional<FileStore>> nativeFileStoreProvider;

  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  public CryptoFileStore_Factory(Provider<Optional<FileStore>> nativeFileStoreProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    this.nativeFileStoreProvider = nativeFileStoreProvider;
    this.readonlyFlagProvider = readonlyFlagProvider;
  }

  @Override
  public CryptoFileStore get() {
    // Both providers are called on every get, in constructor parameter order.
    return newInstance(nativeFileStoreProvider.get(), readonlyFlagProvider.get());
  }

  public static CryptoFileStore_Factory create(
      Provider<Optional<FileStore>> nativeFileStoreProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    return new CryptoFileStore_Factory(nativeFileStoreProvider, readonlyFlagProvider);
  }

  public static CryptoFileStore newInstance(Optional<FileStore> nativeFileStore,
      ReadonlyFlag readonlyFlag) {
    return new CryptoFileStore(nativeFileStore, readonlyFlag);
  }
}
