/*
 * Dagger factory for DirectoryIdProvider that pulls a DirectoryIdLoader from its provider on each
 * get and passes it through newInstance.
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
public final class DirectoryIdProvider_Factory implements Factory<DirectoryIdProvider> {
  private final Provider<DirectoryIdLoader> directoryIdLoaderProvider;

  public DirectoryIdProvider_Factory(Provider<DirectoryIdLoader> directoryIdLoaderProvider) {
    this.directoryIdLoaderProvider = directoryIdLoaderProvider;
  }

  @Override
  public DirectoryIdProvider get() {
    return newInstance(directoryIdLoaderProvider.get());
  }

  public static DirectoryIdProvider_Factory create(
      Provider<DirectoryIdLoader> directoryIdLoaderProvider) {
    return new DirectoryIdProvider_Factory(directoryIdLoaderProvider);
  }

  // Takes Object and casts, so callers outside the package can call it without naming the
  // package-private DirectoryIdLoader type; any other argument fails with ClassCastException.
  public static DirectoryIdProvider newInstance(Object directoryIdLoader) {
    return new DirectoryIdProvider((DirectoryIdLoader) directoryIdLoader);
  }
}
