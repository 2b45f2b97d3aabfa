/*
 * Creates a ChunkSaver for an open file from six collaborators: a Cryptor, a ChunkIO, a
 * FileHeaderHolder, an ExceptionsDuringWrite holder, the file-system statistics and a BufferPool.
 * It takes the same inputs as the ChunkLoader factory plus the ExceptionsDuringWrite object, and
 * wires them the same way. get() reads each provider once per call, in declaration order, and
 * passes the values to newInstance(), which calls the constructor. create() only stores the
 * providers and builds nothing.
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
public final class ChunkSaver_Factory implements Factory<ChunkSaver> {
  private final Provider<Cryptor> cryptorProvider;

  private final Provider<ChunkIO> ciphertextProvider;

  private final Provider<FileHeaderHolder> headerHolderProvider;

  /**
   * Supplies the ExceptionsDuringWrite object that is passed as the saver's fourth constructor
   * argument.
   */
  private final Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  private final Provider<BufferPool> bufferPoolProvider;

  public ChunkSaver_Factory(Provider<Cryptor> cryptorProvider, Provider<ChunkIO> ciphertextProvider,
      Provider<FileHeaderHolder> headerHolderProvider,
      Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider,
      Provider<CryptoFileSystemStats> statsProvider, Provider<BufferPool> bufferPoolProvider) {
    this.cryptorProvider = cryptorProvider;
    this.ciphertextProvider = ciphertextProvider;
    this.headerHolderProvider = headerHolderProvider;
    this.exceptionsDuringWriteProvider = exceptionsDuringWriteProvider;
    this.statsProvider = statsProvider;
    this.bufferPoolProvider = bufferPoolProvider;
  }

  @Override
  public ChunkSaver get() {
    // Each get() call queries all six providers, so a provider that builds fresh objects gives
    // each saver its own dependencies.
    return newInstance(cryptorProvider.get(), ciphertextProvider.get(), headerHolderProvider.get(), exceptionsDuringWriteProvider.get(), statsProvider.get(), bufferPoolProvider.get());
  }

  public static ChunkSaver_Factory create(Provider<Cryptor> cryptorProvider,
      Provider<ChunkIO> ciphertextProvider, Provider<FileHeaderHolder> headerHolderProvider,
      Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider,
      Provider<CryptoFileSystemStats> statsProvider, Provider<BufferPool> bufferPoolProvider) {
    return new ChunkSaver_Factory(cryptorProvider, ciphertextProvider, headerHolderProvider, exceptionsDuringWriteProvider, statsProvider, bufferPoolProvider);
  }

  /**
   * Only ciphertext is untyped and cast to ChunkIO, so a wrong value fails with a
   * ClassCastException before the constructor runs.
   */
  public static ChunkSaver newInstance(Cryptor cryptor, Object ciphertext,
      FileHeaderHolder headerHolder, ExceptionsDuringWrite exceptionsDuringWrite,
      CryptoFileSystemStats stats, BufferPool bufferPool) {
    return new ChunkSaver(cryptor, (ChunkIO) ciphertext, headerHolder, exceptionsDuringWrite, stats, bufferPool);
  }
}
