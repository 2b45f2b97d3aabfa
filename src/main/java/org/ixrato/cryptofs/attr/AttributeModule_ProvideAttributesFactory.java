/*
 * Supplies the BasicFileAttributes that AttributeModule.provideAttributes computes from six
 * inputs: the ciphertext attributes, the ciphertext file type, the ciphertext path, a Cryptor, an
 * optional open crypto file and the file system properties. Each input is held as a provider and
 * resolved only when get() runs. The static provideAttributes then delegates to the module method
 * and rejects a null result. The annotations record a named qualifier and an attribute scope for
 * this binding.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Optional;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptolib.api.Cryptor;

@ScopeMetadata("org.ixrato.cryptofs.attr.AttributeScoped")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeModule_ProvideAttributesFactory implements Factory<BasicFileAttributes> {
  private final Provider<BasicFileAttributes> ciphertextAttributesProvider;

  private final Provider<CiphertextFileType> ciphertextFileTypeProvider;

  private final Provider<Path> ciphertextPathProvider;

  private final Provider<Cryptor> cryptorProvider;

  // This provider may yield Optional.empty(), which is a non-null value and reaches the module
  // method like any other input.
  private final Provider<Optional<OpenCryptoFile>> openCryptoFileProvider;

  private final Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider;

  public AttributeModule_ProvideAttributesFactory(
      Provider<BasicFileAttributes> ciphertextAttributesProvider,
      Provider<CiphertextFileType> ciphertextFileTypeProvider,
      Provider<Path> ciphertextPathProvider, Provider<Cryptor> cryptorProvider,
      Provider<Optional<OpenCryptoFile>> openCryptoFileProvider,
      Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider) {
    this.ciphertextAttributesProvider = ciphertextAttributesProvider;
    this.ciphertextFileTypeProvider = ciphertextFileTypeProvider;
    this.ciphertextPathProvider = ciphertextPathProvider;
    this.cryptorProvider = cryptorProvider;
    this.openCryptoFileProvider = openCryptoFileProvider;
    this.fileSystemPropertiesProvider = fileSystemPropertiesProvider;
  }

  @Override
  public BasicFileAttributes get() {
    // All six providers are queried on every call, in parameter order from the ciphertext
    // attributes to the properties, and an exception from one leaves the later ones uncalled.
    return provideAttributes(ciphertextAttributesProvider.get(), ciphertextFileTypeProvider.get(), ciphertextPathProvider.get(), cryptorProvider.get(), openCryptoFileProvider.get(), fileSystemPropertiesProvider.get());
  }

  public static AttributeModule_ProvideAttributesFactory create(
      Provider<BasicFileAttributes> ciphertextAttributesProvider,
      Provider<CiphertextFileType> ciphertextFileTypeProvider,
      Provider<Path> ciphertextPathProvider, Provider<Cryptor> cryptorProvider,
      Provider<Optional<OpenCryptoFile>> openCryptoFileProvider,
      Provider<CryptoFileSystemProperties> fileSystemPropertiesProvider) {
    return new AttributeModule_ProvideAttributesFactory(ciphertextAttributesProvider, ciphertextFileTypeProvider, ciphertextPathProvider, cryptorProvider, openCryptoFileProvider, fileSystemPropertiesProvider);
  }

  public static BasicFileAttributes provideAttributes(
      BasicFileAttributes ciphertextAttributes, CiphertextFileType ciphertextFileType,
      Path ciphertextPath, Cryptor cryptor, Optional<OpenCryptoFile> openCryptoFile,
      CryptoFileSystemProperties fileSystemProperties) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers of this factory never receive a null attributes object.
    return Preconditions.checkNotNullFromProvides(AttributeModule.provideAttributes(ciphertextAttributes, ciphertextFileType, ciphertextPath, cryptor, openCryptoFile, fileSystemProperties));
  }
}
