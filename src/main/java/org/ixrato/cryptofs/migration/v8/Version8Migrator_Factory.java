/*
 * Supplies Version8Migrator objects to Dagger from a SecureRandom provider: create wraps the
 * provider in a factory, and each get call pulls one SecureRandom from it and passes it to
 * newInstance, which calls the migrator constructor directly.
 */
package org.ixrato.cryptofs.migration.v8;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.security.SecureRandom;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class Version8Migrator_Factory implements Factory<Version8Migrator> {
  private final Provider<SecureRandom> csprngProvider;

  public Version8Migrator_Factory(Provider<SecureRandom> csprngProvider) {
    this.csprngProvider = csprngProvider;
  }

  @Override
  public Version8Migrator get() {
    // The provider is asked anew on every call, so whether migrators share one generator depends
    // on that provider.
    return newInstance(csprngProvider.get());
  }

  public static Version8Migrator_Factory create(Provider<SecureRandom> csprngProvider) {
    return new Version8Migrator_Factory(csprngProvider);
  }

  public static Version8Migrator newInstance(SecureRandom csprng) {
    return new Version8Migrator(csprng);
  }
}
