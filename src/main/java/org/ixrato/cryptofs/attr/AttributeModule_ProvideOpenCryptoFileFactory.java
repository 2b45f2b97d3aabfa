/*
 * Supplies an Optional of OpenCryptoFile for a ciphertext path. get() resolves the OpenCryptoFiles
 * instance and the path from their providers and passes both to
 * AttributeModule.provideOpenCryptoFile. The result goes through a null check, so the module
 * method must signal absence with an empty Optional rather than null.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.Path;
import java.util.Optional;

import javax.inject.Provider;

import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

@ScopeMetadata("org.ixrato.cryptofs.attr.AttributeScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeModule_ProvideOpenCryptoFileFactory implements Factory<Optional<OpenCryptoFile>> {
  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  private final Provider<Path> ciphertextPathProvider;

  public AttributeModule_ProvideOpenCryptoFileFactory(
      Provider<OpenCryptoFiles> openCryptoFilesProvider, Provider<Path> ciphertextPathProvider) {
    this.openCryptoFilesProvider = openCryptoFilesProvider;
    this.ciphertextPathProvider = ciphertextPathProvider;
  }

  @Override
  public Optional<OpenCryptoFile> get() {
    // Nothing is cached here, and each call repeats the module method with freshly resolved
    // arguments.
    return provideOpenCryptoFile(openCryptoFilesProvider.get(), ciphertextPathProvider.get());
  }

  public static AttributeModule_ProvideOpenCryptoFileFactory create(
      Provider<OpenCryptoFiles> openCryptoFilesProvider, Provider<Path> ciphertextPathProvider) {
    return new AttributeModule_ProvideOpenCryptoFileFactory(openCryptoFilesProvider, ciphertextPathProvider);
  }

  public static Optional<OpenCryptoFile> provideOpenCryptoFile(OpenCryptoFiles openCryptoFiles,
      Path ciphertextPath) {
    // Optional.empty() passes this check, and only a null return throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AttributeModule.provideOpenCryptoFile(openCryptoFiles, ciphertextPath));
  }
}
