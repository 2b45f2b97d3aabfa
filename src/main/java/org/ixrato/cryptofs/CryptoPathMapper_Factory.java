/*
 * Dagger factory for CryptoPathMapper that holds one provider per constructor argument. get asks
 * each provider for a value in constructor order and passes them to newInstance, which calls the
 * package-visible constructor. create just wraps the five providers in a new factory.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.Path;

import javax.inject.Provider;

import org.ixrato.cryptolib.api.Cryptor;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoPathMapper_Factory implements Factory<CryptoPathMapper> {
  private final Provider<Path> pathToVaultProvider;

  private final Provider<Cryptor> cryptorProvider;

  private final Provider<DirectoryIdProvider> dirIdProvider;

  private final Provider<LongFileNameProvider> longFileNameProvider;

  private final Provider<VaultConfig> vaultConfigProvider;

  public CryptoPathMapper_Factory(Provider<Path> pathToVaultProvider,
      Provider<Cryptor> cryptorProvider, Provider<DirectoryIdProvider> dirIdProvider,
      Provider<LongFileNameProvider> longFileNameProvider,
      Provider<VaultConfig> vaultConfigProvider) {
    this.pathToVaultProvider = pathToVaultProvider;
    this.cryptorProvider = cryptorProvider;
    this.dirIdProvider = dirIdProvider;
    this.longFileNameProvider = longFileNameProvider;
    this.vaultConfigProvider = vaultConfigProvider;
  }

  @Override
  public CryptoPathMapper get() {
    // Providers are queried on every call, so whether arguments are shared depends on what each
    // provider returns; the order matches the constructor's parameters.
    return newInstance(pathToVaultProvider.get(), cryptorProvider.get(), dirIdProvider.get(), longFileNameProvider.get(), vaultConfigProvider.get());
  }

  public static CryptoPathMapper_Factory create(Provider<Path> pathToVaultProvider,
      Provider<Cryptor> cryptorProvider, Provider<DirectoryIdProvider> dirIdProvider,
      Provider<LongFileNameProvider> longFileNameProvider,
      Provider<VaultConfig> vaultConfigProvider) {
    return new CryptoPathMapper_Factory(pathToVaultProvider, cryptorProvider, dirIdProvider, longFileNameProvider, vaultConfigProvider);
  }

  public static CryptoPathMapper newInstance(Path pathToVault, Cryptor cryptor,
      DirectoryIdProvider dirIdProvider, LongFileNameProvider longFileNameProvider,
      VaultConfig vaultConfig) {
    // Builds a mapper from explicit arguments without any providers.
    return new CryptoPathMapper(pathToVault, cryptor, dirIdProvider, longFileNameProvider, vaultConfig);
  }
}
