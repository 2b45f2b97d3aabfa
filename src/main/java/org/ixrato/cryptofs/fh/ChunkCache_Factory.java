/*
 * Assembles a ChunkCache for one open file from a ChunkLoader, a ChunkSaver, the file-system
 * statistics object and a BufferPool, each taken from its own provider. get() reads the four
 * providers in that order and forwards the values to newInstance(), which calls the ChunkCache
 * constructor. create() only stores the providers. The open-file scope string ties the binding to
 * one open file, but this factory holds no instance of its own.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemStats;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata
@DaggerGenerated
public final class ChunkCache_Factory implements Factory<ChunkCache> {
  private final Provider<ChunkLoader> chunkLoaderProvider;

  private final Provider<ChunkSaver> chunkSaverProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  private final Provider<BufferPool> bufferPoolProvider;

  public ChunkCache_Factory(Provider<ChunkLoader> chunkLoaderProvider,
      Provider<ChunkSaver> chunkSaverProvider, Provider<CryptoFileSystemStats> statsProvider,
      Provider<BufferPool> bufferPoolProvider) {
    this.chunkLoaderProvider = chunkLoaderProvider;
    this.chunkSaverProvider = chunkSaverProvider;
    this.statsProvider = statsProvider;
    this.bufferPoolProvider = bufferPoolProvider;
  }

  @Override
  public ChunkCache get() {
    return newInstance(chunkLoaderProvider.get(), chunkSaverProvider.get(), statsProvider.get(), bufferPoolProvider.get());
  }

  public static ChunkCache_Factory create(Provider<ChunkLoader> chunkLoaderProvider,
      Provider<ChunkSaver> chunkSaverProvider, Provider<CryptoFileSystemStats> statsProvider,
      Provider<BufferPool> bufferPoolProvider) {
    return new ChunkCache_Factory(chunkLoaderProvider, chunkSaverProvider, statsProvider, bufferPoolProvider);
  }

  /**
   * The loader and the saver arrive as Object and are cast, so wrong types fail at run time with a
   * ClassCastException. The stats and pool parameters are typed normally.
   */
  public static ChunkCache newInstance(Object chunkLoader, Object chunkSaver,
      CryptoFileSystemStats stats, BufferPool bufferPool) {
    return new ChunkCache((ChunkLoader) chunkLoader, (ChunkSaver) chunkSaver, stats, bufferPool);
  }
}
