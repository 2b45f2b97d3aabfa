/*
 * Builds LongFileNameProvider objects: get() pulls a ReadonlyFlag from the stored provider and
 * hands it to newInstance, which calls the constructor. The public constructor and create only
 * store the provider, so no ReadonlyFlag is fetched until get() runs.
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
public final class LongFileNameProvider_Factory implements Factory<LongFileNameProvider> {
  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  public LongFileNameProvider_Factory(Provider<ReadonlyFlag> readonlyFlagProvider) {
    this.readonlyFlagProvider = readonlyFlagProvider;
  }

  @Override
  public LongFileNameProvider get() {
    // Builds a new LongFileNameProvider on every call, because this class does not apply the scope
    // named in the annotation.
    return newInstance(readonlyFlagProvider.get());
  }

  public static LongFileNameProvider_Factory create(
      Provider<ReadonlyFlag> readonlyFlagProvider) {
    return new LongFileNameProvider_Factory(readonlyFlagProvider);
  }

  public static LongFileNameProvider newInstance(ReadonlyFlag readonlyFlag) {
    return new LongFileNameProvider(readonlyFlag);
  }
}
