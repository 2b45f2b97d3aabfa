/*
 * Builds CryptoDirectoryStream objects for Dagger from six providers: the directory id, the
 * ciphertext DirectoryStream of paths, the cleartext directory Path, an entry filter, a close
 * callback and a NodeProcessor. get() reads all six in that order and passes them to newInstance.
 * newInstance casts the processor and calls the stream constructor. Nothing is cached here, so
 * each get() creates a new stream object.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.dir.DirectoryStreamScoped")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CryptoDirectoryStream_Factory implements Factory<CryptoDirectoryStream> {
  private final Provider<String> dirIdProvider;

  private final Provider<DirectoryStream<Path>> ciphertextDirStreamProvider;

  private final Provider<Path> cleartextDirProvider;

  // The wildcard lets any filter that accepts Path or a supertype be supplied, for example a
  // Filter<Object>.
  private final Provider<DirectoryStream.Filter<? super Path>> filterProvider;

  // Callback that takes a CryptoDirectoryStream; the factory only forwards it and never calls it.
  private final Provider<Consumer<CryptoDirectoryStream>> onCloseProvider;

  private final Provider<NodeProcessor> nodeProcessorProvider;

  public CryptoDirectoryStream_Factory(Provider<String> dirIdProvider,
      Provider<DirectoryStream<Path>> ciphertextDirStreamProvider,
      Provider<Path> cleartextDirProvider,
      Provider<DirectoryStream.Filter<? super Path>> filterProvider,
      Provider<Consumer<CryptoDirectoryStream>> onCloseProvider,
      Provider<NodeProcessor> nodeProcessorProvider) {
    this.dirIdProvider = dirIdProvider;
    this.ciphertextDirStreamProvider = ciphertextDirStreamProvider;
    this.cleartextDirProvider = cleartextDirProvider;
    this.filterProvider = filterProvider;
    this.onCloseProvider = onCloseProvider;
    this.nodeProcessorProvider = nodeProcessorProvider;
  }

  @Override
  public CryptoDirectoryStream get() {
    // If a provider throws, the providers after it in this argument list are not called and no
    // stream is built.
    return newInstance(dirIdProvider.get(), ciphertextDirStreamProvider.get(), cleartextDirProvider.get(), filterProvider.get(), onCloseProvider.get(), nodeProcessorProvider.get());
  }

  public static CryptoDirectoryStream_Factory create(Provider<String> dirIdProvider,
      Provider<DirectoryStream<Path>> ciphertextDirStreamProvider,
      Provider<Path> cleartextDirProvider,
      Provider<DirectoryStream.Filter<? super Path>> filterProvider,
      Provider<Consumer<CryptoDirectoryStream>> onCloseProvider,
      Provider<NodeProcessor> nodeProcessorProvider) {
    return new CryptoDirectoryStream_Factory(dirIdProvider, ciphertextDirStreamProvider, cleartextDirProvider, filterProvider, onCloseProvider, nodeProcessorProvider);
  }

  // nodeProcessor is typed Object and cast to NodeProcessor in the constructor call, so a wrong
  // type fails with ClassCastException while null passes the cast.
  public static CryptoDirectoryStream newInstance(String dirId,
      DirectoryStream<Path> ciphertextDirStream, Path cleartextDir,
      DirectoryStream.Filter<? super Path> filter, Consumer<CryptoDirectoryStream> onClose,
      Object nodeProcessor) {
    return new CryptoDirectoryStream(dirId, ciphertextDirStream, cleartextDir, filter, onClose, (NodeProcessor) nodeProcessor);
  }
}
