/*
 * Dagger factory for CryptoFileSystemImpl that holds one provider for each of the twenty
 * constructor parameters. get asks every provider for a value and passes the values in constructor
 * order to newInstance, which calls the constructor. The static create wraps the providers into a
 * factory. The factory keeps no instance, so having one object per vault file system depends on
 * the scope of whatever holds it. The constructor builds its root path from the CryptoPathFactory
 * it receives, so that provider must yield a usable factory by the time get runs.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.Path;

import javax.inject.Provider;

import org.ixrato.cryptofs.attr.AttributeByNameProvider;
import org.ixrato.cryptofs.attr.AttributeProvider;
import org.ixrato.cryptofs.attr.AttributeViewProvider;
import org.ixrato.cryptofs.common.FinallyUtil;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter;
import org.ixrato.cryptofs.dir.DirectoryStreamFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;
import org.ixrato.cryptolib.api.Cryptor;

@ScopeMetadata("org.ixrato.cryptofs.CryptoFileSystemScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CryptoFileSystemImpl_Factory implements Factory<CryptoFileSystemImpl> {
  // Supplies the FileSystemProvider that the new file system reports from provider().
  private final Provider<CryptoFileSystemProvider> providerProvider;

  // Supplies the registry that the file system removes itself from on close.
  private final Provider<CryptoFileSystems> cryptoFileSystemsProvider;

  // Supplies the vault folder reported by getPathToVault.
  private final Provider<Path> pathToVaultProvider;

  // Supplies the cryptor that the file system destroys on close.
  private final Provider<Cryptor> cryptorProvider;

  // Supplies the store returned by getFileStores and consulted for attribute-view support.
  private final Provider<CryptoFileStore> fileStoreProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  // Supplies the mapper that turns cleartext paths into node types and ciphertext locations.
  private final Provider<CryptoPathMapper> cryptoPathMapperProvider;

  // Supplies the path factory that the constructor uses at once to build the root path.
  private final Provider<CryptoPathFactory> cryptoPathFactoryProvider;

  private final Provider<PathMatcherFactory> pathMatcherFactoryProvider;

  private final Provider<DirectoryStreamFactory> directoryStreamFactoryProvider;

  // Holds a Provider despite its name; each get asks it for the directory-id cache that directory
  // deletes and moves update.
  private final Provider<DirectoryIdProvider> dirIdProvider;

  private final Provider<AttributeProvider> fileAttributeProvider;

  private final Provider<AttributeByNameProvider> fileAttributeByNameProvider;

  private final Provider<AttributeViewProvider> fileAttributeViewProvider;

  // Supplies the open-file registry that channels are opened through and that close shuts down.
  private final Provider<OpenCryptoFiles> openCryptoFilesProvider;

  // Supplies the link helper used to resolve paths before each operation.
  private final Provider<Symlinks> symlinksProvider;

  // Supplies the helper that close uses to run its four cleanup steps.
  private final Provider<FinallyUtil> finallyUtilProvider;

  private final Provider<CiphertextDirectoryDeleter> ciphertextDirDeleterProvider;

  // Supplies the flag checked by isReadOnly and by the writing operations.
  private final Provider<ReadonlyFlag> readonlyFlagProvider;

  // Supplies the properties passed on to the constructor.
  private final Provider<CryptoFileSystemProperties> propertiesProvider;

  public CryptoFileSystemImpl_Factory(Provider<CryptoFileSystemProvider> providerProvider,
      Provider<CryptoFileSystems> cryptoFileSystemsProvider, Provider<Path> pathToVaultProvider,
      Provider<Cryptor> cryptorProvider, Provider<CryptoFileStore> fileStoreProvider,
      Provider<CryptoFileSystemStats> statsProvider,
      Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<CryptoPathFactory> cryptoPathFactoryProvider,
      Provider<PathMatcherFactory> pathMatcherFactoryProvider,
      Provider<DirectoryStreamFactory> directoryStreamFactoryProvider,
      Provider<DirectoryIdProvider> dirIdProvider,
      Provider<AttributeProvider> fileAttributeProvider,
      Provider<AttributeByNameProvider> fileAttributeByNameProvider,
      Provider<AttributeViewProvider> fileAttributeViewProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider, Provider<Symlinks> symlinksProvider,
      Provider<FinallyUtil> finallyUtilProvider,
      Provider<CiphertextDirectoryDeleter> ciphertextDirDeleterProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider,
      Provider<CryptoFileSystemProperties> propertiesProvider) {
    this.providerProvider = providerProvider;
    this.cryptoFileSystemsProvider = cryptoFileSystemsProvider;
    this.pathToVaultProvider = pathToVaultProvider;
    this.cryptorProvider = cryptorProvider;
    this.fileStoreProvider = fileStoreProvider;
    this.statsProvider = statsProvider;
    this.cryptoPathMapperProvider = cryptoPathMapperProvider;
    this.cryptoPathFactoryProvider = cryptoPathFactoryProvider;
    this.pathMatcherFactoryProvider = pathMatcherFactoryProvider;
    this.directoryStreamFactoryProvider = directoryStreamFactoryProvider;
    this.dirIdProvider = dirIdProvider;
    this.fileAttributeProvider = fileAttributeProvider;
    this.fileAttributeByNameProvider = fileAttributeByNameProvider;
    this.fileAttributeViewProvider = fileAttributeViewProvider;
    this.openCryptoFilesProvider = openCryptoFilesProvider;
    this.symlinksProvider = symlinksProvider;
    this.finallyUtilProvider = finallyUtilProvider;
    this.ciphertextDirDeleterProvider = ciphertextDirDeleterProvider;
    this.readonlyFlagProvider = readonlyFlagProvider;
    this.propertiesProvider = propertiesProvider;
  }

  @Override
  public CryptoFileSystemImpl get() {
    // Providers are called in parameter order on every get; if one throws, construction stops
    // before the constructor runs.
    return newInstance(providerProvider.get(), cryptoFileSystemsProvider.get(), pathToVaultProvider.get(), cryptorProvider.get(), fileStoreProvider.get(), statsProvider.get(), cryptoPathMapperProvider.get(), cryptoPathFactoryProvider.get(), pathMatcherFactoryProvider.get(), directoryStreamFactoryProvider.get(), dirIdProvider.get(), fileAttributeProvider.get(), fileAttributeByNameProvider.get(), fileAttributeViewProvider.get(), openCryptoFilesProvider.get(), symlinksProvider.get(), finallyUtilProvider.get(), ciphertextDirDeleterProvider.get(), readonlyFlagProvider.get(), propertiesProvider.get());
  }

  public static CryptoFileSystemImpl_Factory create(
      Provider<CryptoFileSystemProvider> providerProvider,
      Provider<CryptoFileSystems> cryptoFileSystemsProvider, Provider<Path> pathToVaultProvider,
      Provider<Cryptor> cryptorProvider, Provider<CryptoFileStore> fileStoreProvider,
      Provider<CryptoFileSystemStats> statsProvider,
      Provider<CryptoPathMapper> cryptoPathMapperProvider,
      Provider<CryptoPathFactory> cryptoPathFactoryProvider,
      Provider<PathMatcherFactory> pathMatcherFactoryProvider,
      Provider<DirectoryStreamFactory> directoryStreamFactoryProvider,
      Provider<DirectoryIdProvider> dirIdProvider,
      Provider<AttributeProvider> fileAttributeProvider,
      Provider<AttributeByNameProvider> fileAttributeByNameProvider,
      Provider<AttributeViewProvider> fileAttributeViewProvider,
      Provider<OpenCryptoFiles> openCryptoFilesProvider, Provider<Symlinks> symlinksProvider,
      Provider<FinallyUtil> finallyUtilProvider,
      Provider<CiphertextDirectoryDeleter> ciphertextDirDeleterProvider,
      Provider<ReadonlyFlag> readonlyFlagProvider,
      Provider<CryptoFileSystemProperties> propertiesProvider) {
    // Only stores the providers; none of them is called until get.
    return new CryptoFileSystemImpl_Factory(providerProvider, cryptoFileSystemsProvider, pathToVaultProvider, cryptorProvider, fileStoreProvider, statsProvider, cryptoPathMapperProvider, cryptoPathFactoryProvider, pathMatcherFactoryProvider, directoryStreamFactoryProvider, dirIdProvider, fileAttributeProvider, fileAttributeByNameProvider, fileAttributeViewProvider, openCryptoFilesProvider, symlinksProvider, finallyUtilProvider, ciphertextDirDeleterProvider, readonlyFlagProvider, propertiesProvider);
  }

  public static CryptoFileSystemImpl newInstance(CryptoFileSystemProvider provider,
      CryptoFileSystems cryptoFileSystems, Path pathToVault, Cryptor cryptor,
      CryptoFileStore fileStore, CryptoFileSystemStats stats, CryptoPathMapper cryptoPathMapper,
      CryptoPathFactory cryptoPathFactory, PathMatcherFactory pathMatcherFactory,
      DirectoryStreamFactory directoryStreamFactory, DirectoryIdProvider dirIdProvider,
      AttributeProvider fileAttributeProvider, AttributeByNameProvider fileAttributeByNameProvider,
      AttributeViewProvider fileAttributeViewProvider, OpenCryptoFiles openCryptoFiles,
      Symlinks symlinks, FinallyUtil finallyUtil, CiphertextDirectoryDeleter ciphertextDirDeleter,
      ReadonlyFlag readonlyFlag, CryptoFileSystemProperties properties) {
    // Builds the file system directly from ready values, without calling any provider.
    return new CryptoFileSystemImpl(provider, cryptoFileSystems, pathToVault, cryptor, fileStore, stats, cryptoPathMapper, cryptoPathFactory, pathMatcherFactory, directoryStreamFactory, dirIdProvider, fileAttributeProvider, fileAttributeByNameProvider, fileAttributeViewProvider, openCryptoFiles, symlinks, finallyUtil, ciphertextDirDeleter, readonlyFlag, properties);
  }
}
