/*
 * Turns the module's provideCurrentPath method into a Factory for AtomicReference<Path>. The
 * QualifierMetadata lists the current and original open-file-path qualifiers used by this binding
 * and its Path input. get() reads the original path from its provider and forwards it, together
 * with the stored module, to the static helper.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata({
    "org.ixrato.cryptofs.fh.CurrentOpenFilePath",
    "org.ixrato.cryptofs.fh.OriginalOpenFilePath"
})
@DaggerGenerated
public final class OpenCryptoFileModule_ProvideCurrentPathFactory implements Factory<AtomicReference<Path>> {
  private final OpenCryptoFileModule module;

  private final Provider<Path> originalPathProvider;

  public OpenCryptoFileModule_ProvideCurrentPathFactory(OpenCryptoFileModule module,
      Provider<Path> originalPathProvider) {
    this.module = module;
    this.originalPathProvider = originalPathProvider;
  }

  @Override
  public AtomicReference<Path> get() {
    return provideCurrentPath(module, originalPathProvider.get());
  }

  public static OpenCryptoFileModule_ProvideCurrentPathFactory create(OpenCryptoFileModule module,
      Provider<Path> originalPathProvider) {
    return new OpenCryptoFileModule_ProvideCurrentPathFactory(module, originalPathProvider);
  }

  public static AtomicReference<Path> provideCurrentPath(OpenCryptoFileModule instance,
      Path originalPath) {
    // A null result from the module method is rejected with a NullPointerException instead of
    // being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideCurrentPath(originalPath));
  }
}
