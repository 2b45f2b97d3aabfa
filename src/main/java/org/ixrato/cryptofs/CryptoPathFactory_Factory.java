/*
 * Dagger factory that builds a CryptoPathFactory from a Symlinks provider: create wraps the
 * provider, get pulls a Symlinks from it on each call and hands it to newInstance, which runs the
 * constructor directly.
 */
package org.ixrato.cryptofs;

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
public final class CryptoPathFactory_Factory implements Factory<CryptoPathFactory> {
  private final Provider<Symlinks> symlinksProvider;

  public CryptoPathFactory_Factory(Provider<Symlinks> symlinksProvider) {
    this.symlinksProvider = symlinksProvider;
  }

  @Override
  public CryptoPathFactory get() {
    // The factory keeps no instance, so each get builds a new CryptoPathFactory; any reuse within
    // the scope must come from the caller.
    return newInstance(symlinksProvider.get());
  }

  public static CryptoPathFactory_Factory create(Provider<Symlinks> symlinksProvider) {
    return new CryptoPathFactory_Factory(symlinksProvider);
  }

  public static CryptoPathFactory newInstance(Symlinks symlinks) {
    return new CryptoPathFactory(symlinks);
  }
}
