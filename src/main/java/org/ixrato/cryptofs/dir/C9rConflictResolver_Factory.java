/*
 * Creates C9rConflictResolver objects for Dagger from three providers: a Cryptor, a directory id
 * String and a VaultConfig. get() reads all three in that order and passes them to newInstance,
 * which calls the resolver constructor. Nothing is cached, so every get() builds a new resolver.
 * The Named entry in the qualifier metadata records the qualifier on at least one of these
 * dependencies.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptolib.api.Cryptor;

@ScopeMetadata("org.ixrato.cryptofs.dir.DirectoryStreamScoped")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class C9rConflictResolver_Factory implements Factory<C9rConflictResolver> {
  private final Provider<Cryptor> cryptorProvider;

  // Plain String provider; its value reaches the resolver as dirId unchanged.
  private final Provider<String> dirIdProvider;

  private final Provider<VaultConfig> vaultConfigProvider;

  public C9rConflictResolver_Factory(Provider<Cryptor> cryptorProvider, Provider<String> dirIdProvider,
      Provider<VaultConfig> vaultConfigProvider) {
    this.cryptorProvider = cryptorProvider;
    this.dirIdProvider = dirIdProvider;
    this.vaultConfigProvider = vaultConfigProvider;
  }

  @Override
  public C9rConflictResolver get() {
    return newInstance(cryptorProvider.get(), dirIdProvider.get(), vaultConfigProvider.get());
  }

  public static C9rConflictResolver_Factory create(Provider<Cryptor> cryptorProvider,
      Provider<String> dirIdProvider, Provider<VaultConfig> vaultConfigProvider) {
    return new C9rConflictResolver_Factory(cryptorProvider, dirIdProvider, vaultConfigProvider);
  }

  public static C9rConflictResolver newInstance(Cryptor cryptor, String dirId,
      VaultConfig vaultConfig) {
    return new C9rConflictResolver(cryptor, dirId, vaultConfig);
  }
}
