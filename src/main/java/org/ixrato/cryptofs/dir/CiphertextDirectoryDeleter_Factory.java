/*
 * Creates CiphertextDirectoryDeleter objects for Dagger from a DirectoryStreamFactory provider;
 * the recorded scope is CryptoFileSystemScoped rather than the directory-stream scope of the other
 * dir factories. Each get() reads the provider and constructs a new deleter, and the factory keeps
 * no instance.
 */
package org.ixrato.cryptofs.dir;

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
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CiphertextDirectoryDeleter_Factory implements Factory<CiphertextDirectoryDeleter> {
  private final Provider<DirectoryStreamFactory> directoryStreamFactoryProvider;

  // Stores the provider only; reading it waits until get(), so building the factory does not
  // create a DirectoryStreamFactory.
  public CiphertextDirectoryDeleter_Factory(
      Provider<DirectoryStreamFactory> directoryStreamFactoryProvider) {
    this.directoryStreamFactoryProvider = directoryStreamFactoryProvider;
  }

  @Override
  public CiphertextDirectoryDeleter get() {
    return newInstance(directoryStreamFactoryProvider.get());
  }

  public static CiphertextDirectoryDeleter_Factory create(
      Provider<DirectoryStreamFactory> directoryStreamFactoryProvider) {
    return new CiphertextDirectoryDeleter_Factory(directoryStreamFactoryProvider);
  }

  public static CiphertextDirectoryDeleter newInstance(
      DirectoryStreamFactory directoryStreamFactory) {
    return new CiphertextDirectoryDeleter(directoryStreamFactory);
  }
}
