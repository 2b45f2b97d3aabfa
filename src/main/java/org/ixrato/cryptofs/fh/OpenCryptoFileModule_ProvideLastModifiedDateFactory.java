/*
 * Wraps the module's provideLastModifiedDate method as a Factory for an AtomicReference<Instant>.
 * get() reads the original open-file path from its provider, and the static helper then calls the
 * method on the stored module with that path. The QualifierMetadata names the modified-date and
 * original-path qualifiers used by the binding and its input.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.Path;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata({
    "org.ixrato.cryptofs.fh.OpenFileModifiedDate",
    "org.ixrato.cryptofs.fh.OriginalOpenFilePath"
})
@DaggerGenerated
public final class OpenCryptoFileModule_ProvideLastModifiedDateFactory implements Factory<AtomicReference<Instant>> {
  private final OpenCryptoFileModule module;

  // Provides the Path tagged with the original-open-file-path qualifier, read again on each get()
  // call.
  private final Provider<Path> originalPathProvider;

  public OpenCryptoFileModule_ProvideLastModifiedDateFactory(OpenCryptoFileModule module,
      Provider<Path> originalPathProvider) {
    this.module = module;
    this.originalPathProvider = originalPathProvider;
  }

  @Override
  public AtomicReference<Instant> get() {
    return provideLastModifiedDate(module, originalPathProvider.get());
  }

  public static OpenCryptoFileModule_ProvideLastModifiedDateFactory create(
      OpenCryptoFileModule module, Provider<Path> originalPathProvider) {
    return new OpenCryptoFileModule_ProvideLastModifiedDateFactory(module, originalPathProvider);
  }

  public static AtomicReference<Instant> provideLastModifiedDate(OpenCryptoFileModule instance,
      Path originalPath) {
    // A null return from the module makes checkNotNullFromProvides throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLastModifiedDate(originalPath));
  }
}
