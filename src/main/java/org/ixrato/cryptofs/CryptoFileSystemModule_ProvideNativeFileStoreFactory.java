/*
 * Adapts CryptoFileSystemModule.provideNativeFileStore to Dagger's Factory interface. On each
 * get() it asks the path provider for the current vault path and passes it to the module method
 * through the static helper, which also rejects a null result. The ScopeMetadata records that the
 * binding belongs to the per-file-system scope, so the component decides how often get() is
 * reached.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.FileStore;
import java.nio.file.Path;
import java.util.Optional;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoFileSystemModule_ProvideNativeFileStoreFactory implements Factory<Optional<FileStore>> {
  private final CryptoFileSystemModule module;

  private final Provider<Path> pathToVaultProvider;

  public CryptoFileSystemModule_ProvideNativeFileStoreFactory(CryptoFileSystemModule module,
      Provider<Path> pathToVaultProvider) {
    this.module = module;
    this.pathToVaultProvider = pathToVaultProvider;
  }

  @Override
  public Optional<FileStore> get() {
    // The vault path is resolved at call time, not when the factory is built, so the factory can
    // be created before the path is known.
    return provideNativeFileStore(module, pathToVaultProvider.get());
  }

  public static CryptoFileSystemModule_ProvideNativeFileStoreFactory create(
      CryptoFileSystemModule module, Provider<Path> pathToVaultProvider) {
    return new CryptoFileSystemModule_ProvideNativeFileStoreFactory(module, pathToVaultProvider);
  }

  public static Optional<FileStore> provideNativeFileStore(CryptoFileSystemModule instance,
      Path pathToVault) {
    // Throws NullPointerException if the module returns null. The module shown never does: it
    // returns either Optional.of or Optional.empty.
    return Preconditions.checkNotNullFromProvides(instance.provideNativeFileStore(pathToVault));
  }
}
