/*
 * Creates a BufferPool from the Cryptor that its single provider yields. get() asks the provider
 * on every call and passes the result to newInstance(), which calls the constructor directly, so
 * no pool is cached here even though the ScopeMetadata string names the file-system scope.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptolib.api.Cryptor;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
public final class BufferPool_Factory implements Factory<BufferPool> {
  private final Provider<Cryptor> cryptorProvider;

  public BufferPool_Factory(Provider<Cryptor> cryptorProvider) {
    this.cryptorProvider = cryptorProvider;
  }

  @Override
  public BufferPool get() {
    return newInstance(cryptorProvider.get());
  }

  public static BufferPool_Factory create(Provider<Cryptor> cryptorProvider) {
    return new BufferPool_Factory(cryptorProvider);
  }

  public static BufferPool newInstance(Cryptor cryptor) {
    return new BufferPool(cryptor);
  }
}
