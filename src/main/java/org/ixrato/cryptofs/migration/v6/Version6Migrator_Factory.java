/*
 * Supplies Version6Migrator objects to Dagger from a SecureRandom provider: create wraps the
 * provider in a factory, and each get call pulls one SecureRandom from it and passes it to
 * newInstance, which calls the migrator constructor directly.
 */
package org.ixrato.cryptofs.migration.v6;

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
public final class Version6Migrator_Factory implements Factory<Version6Migrator> {
  private final Provider<SecureRandom> csprngProvider;

  public Version6Migrator_Factory(Provider<SecureRandom> csprngProvider) {
    this.csprngProvider = csprngProvider;
  }

  @Override
  public Version6Migrator get() {
    // The provider is asked anew on every call, so whether migrators share one generator depends
    // on that provider.
    return newInstance(csprngProvider.get());
  }

  public static Version6Migrator_Factory create(Provider<SecureRandom> csprngProvider) {
    return new Version6Migrator_Factory(csprngProvider);
  }

  public static Version6Migrator newInstance(SecureRandom csprng) {
    return new Version6Migrator(csprng);
  }
}
