/*
 * Creates ReadonlyFlag objects from the CryptoFileSystemProperties that the stored provider
 * returns when get() is called. create is a static shortcut for the constructor.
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
public final class ReadonlyFlag_Factory implements Factory<ReadonlyFlag> {
  private final Provider<CryptoFileSystemProperties> propertiesProvider;

  public ReadonlyFlag_Factory(Provider<CryptoFileSystemProperties> propertiesProvider) {
    this.propertiesProvider = propertiesProvider;
  }

  @Override
  public ReadonlyFlag get() {
    // Properties are read from the provider at call time, not when the factory is built, so each
    // returned flag is made from whatever the provider yields then.
    return newInstance(propertiesProvider.get());
  }

  public static ReadonlyFlag_Factory create(Provider<CryptoFileSystemProperties> propertiesProvider) {
    return new ReadonlyFlag_Factory(propertiesProvider);
  }

  public static ReadonlyFlag newInstance(CryptoFileSystemProperties properties) {
    return new ReadonlyFlag(properties);
  }
}
