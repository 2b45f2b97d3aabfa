/*
 * Builds CleartextFileChannel instances for Dagger from fourteen dependency providers, one per
 * constructor parameter. The constructor and create() only store the providers, so no dependency
 * is fetched until get() runs. get() then asks every provider for a value in constructor order and
 * hands the values to newInstance, which calls the channel constructor directly. The factory keeps
 * no instance between calls, so each get() yields a new channel. The annotations record the
 * ChannelScoped scope and the qualifiers for the component that uses this factory.
 */
package org.ixrato.cryptofs.ch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.channels.FileChannel;
import java.nio.file.attribute.BasicFileAttributeView;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.function.Supplier;

import javax.inject.Provider;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptofs.EffectiveOpenOptions;
import org.ixrato.cryptofs.fh.BufferPool;
import org.ixrato.cryptofs.fh.ChunkCache;
import org.ixrato.cryptofs.fh.ExceptionsDuringWrite;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

/**
 * The scope and qualifier names are kept as strings so the component can match bindings; the
 * MustWriteHeader, OpenFileSize and OpenFileModifiedDate qualifiers tag some of the fourteen
 * dependencies below.
 */
@ScopeMetadata("org.ixrato.cryptofs.ch.ChannelScoped")
@QualifierMetadata({
    "org.ixrato.cryptofs.ch.MustWriteHeader",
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
public final class CleartextFileChannel_Factory implements Factory<CleartextFileChannel> {
  private final Provider<FileChannel> ciphertextFileChannelProvider;

  private final Provider<FileHeader> fileHeaderProvider;

  // Provider of a boxed Boolean whose value get() unboxes when it calls newInstance, so a null
  // from it throws NullPointerException before any channel is built.
  private final Provider<Boolean> mustWriteHeaderProvider;

  private final Provider<ReadWriteLock> readWriteLockProvider;

  private final Provider<Cryptor> cryptorProvider;

  private final Provider<ChunkCache> chunkCacheProvider;

  private final Provider<BufferPool> bufferPoolProvider;

  private final Provider<EffectiveOpenOptions> optionsProvider;

  private final Provider<AtomicLong> fileSizeProvider;

  private final Provider<AtomicReference<Instant>> lastModifiedProvider;

  // Provider of a Supplier rather than of the view itself, so the channel receives something it
  // can ask for an attribute view later; this factory never calls the Supplier.
  private final Provider<Supplier<BasicFileAttributeView>> attrViewProvider;

  private final Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider;

  private final Provider<ChannelCloseListener> closeListenerProvider;

  private final Provider<CryptoFileSystemStats> statsProvider;

  // Only stores the providers and calls none of them, so building the factory builds no
  // dependency; the parameter order matches the fields and the order in which get() reads them.
  public CleartextFileChannel_Factory(
      Provider<FileChannel> ciphertextFileChannelProvider,
      Provider<FileHeader> fileHeaderProvider,
      Provider<Boolean> mustWriteHeaderProvider,
      Provider<ReadWriteLock> readWriteLockProvider,
      Provider<Cryptor> cryptorProvider,
      Provider<ChunkCache> chunkCacheProvider,
      Provider<BufferPool> bufferPoolProvider,
      Provider<EffectiveOpenOptions> optionsProvider,
      Provider<AtomicLong> fileSizeProvider,
      Provider<AtomicReference<Instant>> lastModifiedProvider,
      Provider<Supplier<BasicFileAttributeView>> attrViewProvider,
      Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider,
      Provider<ChannelCloseListener> closeListenerProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    this.ciphertextFileChannelProvider = ciphertextFileChannelProvider;
    this.fileHeaderProvider = fileHeaderProvider;
    this.mustWriteHeaderProvider = mustWriteHeaderProvider;
    this.readWriteLockProvider = readWriteLockProvider;
    this.cryptorProvider = cryptorProvider;
    this.chunkCacheProvider = chunkCacheProvider;
    this.bufferPoolProvider = bufferPoolProvider;
    this.optionsProvider = optionsProvider;
    this.fileSizeProvider = fileSizeProvider;
    this.lastModifiedProvider = lastModifiedProvider;
    this.attrViewProvider = attrViewProvider;
    this.exceptionsDuringWriteProvider = exceptionsDuringWriteProvider;
    this.closeListenerProvider = closeListenerProvider;
    this.statsProvider = statsProvider;
  }

  @Override
  public CleartextFileChannel get() {
    // Java evaluates these arguments left to right, so the providers are read once each in the
    // order the channel constructor expects; if one throws, the providers after it are not called
    // and no channel is created.
    return newInstance(
        ciphertextFileChannelProvider.get(),
        fileHeaderProvider.get(),
        mustWriteHeaderProvider.get(),
        readWriteLockProvider.get(),
        cryptorProvider.get(),
        chunkCacheProvider.get(),
        bufferPoolProvider.get(),
        optionsProvider.get(),
        fileSizeProvider.get(),
        lastModifiedProvider.get(),
        attrViewProvider.get(),
        exceptionsDuringWriteProvider.get(),
        closeListenerProvider.get(),
        statsProvider.get());
  }

  // Static entry point for the component; it is the same as calling the constructor and returns a
  // new factory on every call.
  public static CleartextFileChannel_Factory create(
      Provider<FileChannel> ciphertextFileChannelProvider,
      Provider<FileHeader> fileHeaderProvider,
      Provider<Boolean> mustWriteHeaderProvider,
      Provider<ReadWriteLock> readWriteLockProvider,
      Provider<Cryptor> cryptorProvider,
      Provider<ChunkCache> chunkCacheProvider,
      Provider<BufferPool> bufferPoolProvider,
      Provider<EffectiveOpenOptions> optionsProvider,
      Provider<AtomicLong> fileSizeProvider,
      Provider<AtomicReference<Instant>> lastModifiedProvider,
      Provider<Supplier<BasicFileAttributeView>> attrViewProvider,
      Provider<ExceptionsDuringWrite> exceptionsDuringWriteProvider,
      Provider<ChannelCloseListener> closeListenerProvider,
      Provider<CryptoFileSystemStats> statsProvider) {
    return new CleartextFileChannel_Factory(ciphertextFileChannelProvider, fileHeaderProvider, mustWriteHeaderProvider, readWriteLockProvider, cryptorProvider, chunkCacheProvider, bufferPoolProvider, optionsProvider, fileSizeProvider, lastModifiedProvider, attrViewProvider, exceptionsDuringWriteProvider, closeListenerProvider, statsProvider);
  }

  // Builds a channel from ready values without going through providers, for a caller that already
  // holds every dependency with the boolean already unboxed.
  public static CleartextFileChannel newInstance(FileChannel ciphertextFileChannel,
      FileHeader fileHeader, boolean mustWriteHeader, ReadWriteLock readWriteLock, Cryptor cryptor,
      ChunkCache chunkCache, BufferPool bufferPool, EffectiveOpenOptions options,
      AtomicLong fileSize, AtomicReference<Instant> lastModified,
      Supplier<BasicFileAttributeView> attrViewProvider,
      ExceptionsDuringWrite exceptionsDuringWrite, ChannelCloseListener closeListener,
      CryptoFileSystemStats stats) {
    return new CleartextFileChannel(ciphertextFileChannel, fileHeader, mustWriteHeader, readWriteLock, cryptor, chunkCache, bufferPool, options, fileSize, lastModified, attrViewProvider, exceptionsDuringWrite, closeListener, stats);
  }
}
