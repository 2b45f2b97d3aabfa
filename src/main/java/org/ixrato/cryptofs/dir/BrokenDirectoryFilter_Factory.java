/*
 * Builds BrokenDirectoryFilter objects for Dagger from a single CryptoPathMapper provider. The
 * provider is stored at construction and read only when get() runs, so each get() creates a new
 * filter around whatever mapper the provider returns at that moment. The scope recorded here is
 * DirectoryStreamScoped.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoPathMapper;

@ScopeMetadata("org.ixrato.cryptofs.dir.DirectoryStreamScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BrokenDirectoryFilter_Factory implements Factory<BrokenDirectoryFilter> {
  private final Provider<CryptoPathMapper> cryptoPathMapperProvider;

  public BrokenDirectoryFilter_Factory(Provider<CryptoPathMapper> cryptoPathMapperProvider) {
    this.cryptoPathMapperProvider = cryptoPathMapperProvider;
  }

  @Override
  public BrokenDirectoryFilter get() {
    return newInstance(cryptoPathMapperProvider.get());
  }

  public static BrokenDirectoryFilter_Factory create(
      Provider<CryptoPathMapper> cryptoPathMapperProvider) {
    return new BrokenDirectoryFilter_Factory(cryptoPathMapperProvider);
  }

  // Direct construction path that skips the provider, for callers that already hold a mapper.
  public static BrokenDirectoryFilter newInstance(CryptoPathMapper cryptoPathMapper) {
    return new BrokenDirectoryFilter(cryptoPathMapper);
  }
}
