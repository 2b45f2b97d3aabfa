/*
 * Creates C9rDecryptor objects for Dagger from a Cryptor provider and a directory id String
 * provider. Each get() reads both in that order and passes the results to newInstance, which calls
 * the constructor. The factory holds only the two providers and caches nothing, so each get()
 * yields a new decryptor.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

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
public final class C9rDecryptor_Factory implements Factory<C9rDecryptor> {
  private final Provider<Cryptor> cryptorProvider;

  private final Provider<String> dirIdProvider;

  public C9rDecryptor_Factory(Provider<Cryptor> cryptorProvider, Provider<String> dirIdProvider) {
    this.cryptorProvider = cryptorProvider;
    this.dirIdProvider = dirIdProvider;
  }

  @Override
  public C9rDecryptor get() {
    return newInstance(cryptorProvider.get(), dirIdProvider.get());
  }

  public static C9rDecryptor_Factory create(Provider<Cryptor> cryptorProvider,
      Provider<String> dirIdProvider) {
    return new C9rDecryptor_Factory(cryptorProvider, dirIdProvider);
  }

  // Same construction without providers, with the arguments passed straight through.
  public static C9rDecryptor newInstance(Cryptor cryptor, String dirId) {
    return new C9rDecryptor(cryptor, dirId);
  }
}
