/*
 * Builds an OpenCryptoFile from nine providers, one per constructor argument. get() takes a value
 * from each provider in constructor order and hands them to newInstance, which calls the
 * constructor directly. The qualifier metadata lists the qualifiers that tell apart the path, size
 * and modification-time holders, since two of them share the AtomicReference type. This class
 * stores only providers, so whether the holders are shared with other objects of the same open
 * file depends on how those providers are scoped.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.Path;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import org.ixrato.cryptolib.api.Cryptor;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata({
    "org.ixrato.cryptofs.fh.CurrentOpenFilePath",
    "org.ixrato.cryptofs.fh.OpenFileSize",
    "org.ixrato.cryptofs.fh.OpenFileModifiedDate"
})
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OpenCryptoFile_Factory implements Factory<OpenCryptoFile> {
  private final Provider<FileCloseListener> listenerProvider;

  private final Provider<ChunkCache> chunkCacheProvider;

  private final Provider<Cryptor> cryptorProvider;

  private final Provider<FileHeaderHolder> headerHolderProvider;

  private final Provider<ChunkIO> chunkIOProvider;

  // The file receives the AtomicReference itself, not its current value, so a path change made
  // through it is seen by every holder of the same reference.
  private final Provider<AtomicReference<Path>> currentFilePathProvider;

  // Passed as the AtomicLong object, so size updates made by the file are visible wherever this
  // same instance is held.
  private final Provider<AtomicLong> fileSizeProvider;

  // Like the path holder, the reference is shared rather than its value, keeping the modification
  // time readable by other holders of the same reference.
  private final Provider<AtomicReference<Instant>> lastModifiedProvider;

  // Gives the file access to the component that built it, so it can obtain further objects from
  // the same per-file graph.
  private final Provider<OpenCryptoFileComponent> componentProvider;

  public OpenCryptoFile_Factory(Provider<FileCloseListener> listenerProvider,
      Provider<ChunkCache> chunkCacheProvider, Provider<Cryptor> cryptorProvider,
      Provider<FileHeaderHolder> headerHolderProvider, Provider<ChunkIO> chunkIOProvider,
      Provider<AtomicReference<Path>> currentFilePathProvider,
      Provider<AtomicLong> fileSizeProvider,
      Provider<AtomicReference<Instant>> lastModifiedProvider,
      Provider<OpenCryptoFileComponent> componentProvider) {
    this.listenerProvider = listenerProvider;
    this.chunkCacheProvider = chunkCacheProvider;
    this.cryptorProvider = cryptorProvider;
    this.headerHolderProvider = headerHolderProvider;
    this.chunkIOProvider = chunkIOProvider;
    this.currentFilePathProvider = currentFilePathProvider;
    this.fileSizeProvider = fileSizeProvider;
    this.lastModifiedProvider = lastModifiedProvider;
    this.componentProvider = componentProvider;
  }

  @Override
  public OpenCryptoFile get() {
    // Each provider is called once per get(), in argument order; if any provider throws, no
    // OpenCryptoFile is built.
    return newInstance(listenerProvider.get(), chunkCacheProvider.get(), cryptorProvider.get(), headerHolderProvider.get(), chunkIOProvider.get(), currentFilePathProvider.get(), fileSizeProvider.get(), lastModifiedProvider.get(), componentProvider.get());
  }

  public static OpenCryptoFile_Factory create(Provider<FileCloseListener> listenerProvider,
      Provider<ChunkCache> chunkCacheProvider, Provider<Cryptor> cryptorProvider,
      Provider<FileHeaderHolder> headerHolderProvider, Provider<ChunkIO> chunkIOProvider,
      Provider<AtomicReference<Path>> currentFilePathProvider,
      Provider<AtomicLong> fileSizeProvider,
      Provider<AtomicReference<Instant>> lastModifiedProvider,
      Provider<OpenCryptoFileComponent> componentProvider) {
    return new OpenCryptoFile_Factory(listenerProvider, chunkCacheProvider, cryptorProvider, headerHolderProvider, chunkIOProvider, currentFilePathProvider, fileSizeProvider, lastModifiedProvider, componentProvider);
  }

  // chunkIO is declared as Object and cast back to ChunkIO below, so passing anything else fails
  // here with a ClassCastException.
  public static OpenCryptoFile newInstance(FileCloseListener listener, ChunkCache chunkCache,
      Cryptor cryptor, FileHeaderHolder headerHolder, Object chunkIO,
      AtomicReference<Path> currentFilePath, AtomicLong fileSize,
      AtomicReference<Instant> lastModified, OpenCryptoFileComponent component) {
    return new OpenCryptoFile(listener, chunkCache, cryptor, headerHolder, (ChunkIO) chunkIO, currentFilePath, fileSize, lastModified, component);
  }
}
