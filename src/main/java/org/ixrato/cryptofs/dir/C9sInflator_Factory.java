/*
 * Creates C9sInflator objects for Dagger from providers of a LongFileNameProvider, a Cryptor and a
 * directory id String. The providers are stored when the factory is built and read in that order
 * on every get(). Their results go to newInstance and from there unchanged to the inflator
 * constructor. No instance is kept between calls, so each get() makes a new inflator.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptofs.LongFileNameProvider;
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
public final class C9sInflator_Factory implements Factory<C9sInflator> {
  // The field name lacks the Provider suffix used by the other fields, but it is still the javax
  // Provider that yields a LongFileNameProvider.
  private final Provider<LongFileNameProvider> longFileNameProvider;

  private final Provider<Cryptor> cryptorProvider;

  private final Provider<String> dirIdProvider;

  public C9sInflator_Factory(Provider<LongFileNameProvider> longFileNameProvider,
      Provider<Cryptor> cryptorProvider, Provider<String> dirIdProvider) {
    this.longFileNameProvider = longFileNameProvider;
    this.cryptorProvider = cryptorProvider;
    this.dirIdProvider = dirIdProvider;
  }

  @Override
  public C9sInflator get() {
    return newInstance(longFileNameProvider.get(), cryptorProvider.get(), dirIdProvider.get());
  }

  public static C9sInflator_Factory create(Provider<LongFileNameProvider> longFileNameProvider,
      Provider<Cryptor> cryptorProvider, Provider<String> dirIdProvider) {
    return new C9sInflator_Factory(longFileNameProvider, cryptorProvider, dirIdProvider);
  }

  public static C9sInflator newInstance(LongFileNameProvider longFileNameProvider, Cryptor cryptor,
      String dirId) {
    return new C9sInflator(longFileNameProvider, cryptor, dirId);
  }
}
