/*
 * Assembles a C9rProcessor for Dagger from providers of the C9rDecryptor and the
 * C9rConflictResolver. get() reads the decryptor first, then the resolver, and hands both to
 * newInstance.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.dir.DirectoryStreamScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class C9rProcessor_Factory implements Factory<C9rProcessor> {
  private final Provider<C9rDecryptor> decryptorProvider;

  private final Provider<C9rConflictResolver> conflictResolverProvider;

  public C9rProcessor_Factory(Provider<C9rDecryptor> decryptorProvider,
      Provider<C9rConflictResolver> conflictResolverProvider) {
    this.decryptorProvider = decryptorProvider;
    this.conflictResolverProvider = conflictResolverProvider;
  }

  @Override
  public C9rProcessor get() {
    return newInstance(decryptorProvider.get(), conflictResolverProvider.get());
  }

  public static C9rProcessor_Factory create(Provider<C9rDecryptor> decryptorProvider,
      Provider<C9rConflictResolver> conflictResolverProvider) {
    return new C9rProcessor_Factory(decryptorProvider, conflictResolverProvider);
  }

  // The parameters are typed Object and cast back, so passing anything but a C9rDecryptor and a
  // C9rConflictResolver, in that order, fails with ClassCastException; a null passes both casts.
  public static C9rProcessor newInstance(Object decryptor, Object conflictResolver) {
    return new C9rProcessor((C9rDecryptor) decryptor, (C9rConflictResolver) conflictResolver);
  }
}
