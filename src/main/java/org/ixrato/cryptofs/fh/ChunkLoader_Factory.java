/*
 * Builds a ChunkLoader for an open file by collecting a Cryptor, a ChunkIO, a FileHeaderHolder,
 * the file-system statistics and a BufferPool from five providers. get() fetches them in that
 * order and passes them straight to newInstance(), which invokes the ChunkLoader constructor.
 * create() only wraps the providers. Nothing is cached here, so whether the loader shares its
 * ChunkIO or header holder with other objects depends entirely on what the providers return.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptolib.api.Cryptor;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata
@DaggerGenerated
public final class ChunkLoader_Factory implements Factory<ChunkLoader> {
  private final Provider<Cryptor> cryptorProvider;

  /**
   * Although named for ciphertext, this provider yields the ChunkIO object that is handed to the
   * loader as its second constructor argument.
   */
  private final Provider<ChunkIO> ciphertextProvider;

  private final Provider<FileHeaderHolder> headerHolderProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  private final Provider<BufferPool> bufferPoolProvider;

  public ChunkLoader_Factory(Provider<Cryptor> cryptorProvider,
      Provider<ChunkIO> ciphertextProvider, Provider<FileHeaderHolder> headerHolderProvider,
      Provider<CryptoFileSystemStats> statsProvider, Provider<BufferPool> bufferPoolProvider) {
    this.cryptorProvider = cryptorProvider;
    this.ciphertextProvider = ciphertextProvider;
    this.headerHolderProvider = headerHolderProvider;
    this.statsProvider = statsProvider;
    this.bufferPoolProvider = bufferPoolProvider;
  }

  @Override
  public ChunkLoader get() {
    return newInstance(cryptorProvider.get(), ciphertextProvider.get(), headerHolderProvider.get(), statsProvider.get(), bufferPoolProvider.get());
  }

  public static ChunkLoader_Factory create(Provider<Cryptor> cryptorProvider,
      Provider<ChunkIO> ciphertextProvider, Provider<FileHeaderHolder> headerHolderProvider,
      Provider<CryptoFileSystemStats> statsProvider, Provider<BufferPool> bufferPoolProvider) {
    return new ChunkLoader_Factory(cryptorProvider, ciphertextProvider, headerHolderProvider, statsProvider, bufferPoolProvider);
  }

  /**
   * Only the ChunkIO argument is typed as Object and cast, so a mismatched value fails at that
   * cast with a ClassCastException.
   */
  public static ChunkLoader newInstance(Cryptor cryptor, Object ciphertext,
      FileHeaderHolder headerHolder, CryptoFileSystemStats stats, BufferPool bufferPool) {
    return new ChunkLoader(cryptor, (ChunkIO) ciphertext, headerHolder, stats, bufferPool);
  }
}
