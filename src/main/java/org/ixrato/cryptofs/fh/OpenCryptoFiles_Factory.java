/*
 * Creates the OpenCryptoFiles registry for a crypto file system. Unlike the other factories, it
 * passes on the Provider of OpenCryptoFileComponent.Builder rather than a built Builder, so
 * OpenCryptoFiles decides when and how often to obtain one.
 */
package org.ixrato.cryptofs.fh;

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
public final class OpenCryptoFiles_Factory implements Factory<OpenCryptoFiles> {
  private final Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider;

  public OpenCryptoFiles_Factory(
      Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider) {
    this.openCryptoFileComponentBuilderProvider = openCryptoFileComponentBuilderProvider;
  }

  @Override
  public OpenCryptoFiles get() {
    // The provider is handed over unresolved; calling get() on it here would give OpenCryptoFiles
    // a single builder instead of on-demand access.
    return newInstance(openCryptoFileComponentBuilderProvider);
  }

  public static OpenCryptoFiles_Factory create(
      Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider) {
    return new OpenCryptoFiles_Factory(openCryptoFileComponentBuilderProvider);
  }

  public static OpenCryptoFiles newInstance(
      Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider) {
    return new OpenCryptoFiles(openCryptoFileComponentBuilderProvider);
  }
}
