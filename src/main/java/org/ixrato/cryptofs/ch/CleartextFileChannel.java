/*
 * Exposes one ciphertext file as a FileChannel of cleartext, reading and writing through a chunk
 * cache indexed by position / chunkSize. Size and modification time are held in injected atomics,
 * and an injected read-write lock orders reads against writes and truncation. Writes only change
 * cached chunks, size and time. force and close flush the cache, write the encrypted header if
 * still owed, copy the modification time to the ciphertext file and force the ciphertext channel.
 * Closing notifies the listener even when that flush fails.
 */
package org.ixrato.cryptofs.ch;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptofs.EffectiveOpenOptions;
import org.ixrato.cryptofs.fh.BufferPool;
import org.ixrato.cryptofs.fh.Chunk;
import org.ixrato.cryptofs.fh.ChunkCache;
import org.ixrato.cryptofs.fh.ExceptionsDuringWrite;
import org.ixrato.cryptofs.fh.OpenFileModifiedDate;
import org.ixrato.cryptofs.fh.OpenFileSize;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.NoSuchFileException;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.function.Supplier;

import javax.inject.Inject;

@ChannelScoped
public class CleartextFileChannel extends FileChannel {

	private final FileChannel ciphertextFileChannel;
	private final FileHeader fileHeader;
	private final ReadWriteLock readWriteLock;
	private final Cryptor cryptor;
	private final ChunkCache chunkCache;
	private final BufferPool bufferPool;
	private final EffectiveOpenOptions options;
	private final AtomicLong fileSize;
	private final AtomicReference<Instant> lastModified;
	private final Supplier<BasicFileAttributeView> attrViewProvider;
	private final ExceptionsDuringWrite exceptionsDuringWrite;
	private final ChannelCloseListener closeListener;
	private final CryptoFileSystemStats stats;
	/**
	 * Cleartext bytes per chunk; throughout, the chunk index is position / chunkSize and the
	 * offset is position % chunkSize.
	 */
	private final int chunkSize;
	/**
	 * Stays true until forceInternal has written the whole encrypted header.
	 */
	private boolean mustWriteHeader;
	/**
	 * Guarded by this object's monitor; the positional read and write overloads neither use nor
	 * move it.
	 */
	private long position;

	@Inject
	CleartextFileChannel(FileChannel ciphertextFileChannel, FileHeader fileHeader, @MustWriteHeader boolean mustWriteHeader, ReadWriteLock readWriteLock, Cryptor cryptor, ChunkCache chunkCache, BufferPool bufferPool, EffectiveOpenOptions options, @OpenFileSize AtomicLong fileSize, @OpenFileModifiedDate AtomicReference<Instant> lastModified, Supplier<BasicFileAttributeView> attrViewProvider, ExceptionsDuringWrite exceptionsDuringWrite, ChannelCloseListener closeListener, CryptoFileSystemStats stats) {
		this.ciphertextFileChannel = ciphertextFileChannel;
		this.fileHeader = fileHeader;
		this.mustWriteHeader = mustWriteHeader;
		this.readWriteLock = readWriteLock;
		this.cryptor = cryptor;
		this.chunkCache = chunkCache;
		this.bufferPool = bufferPool;
		this.options = options;
		this.fileSize = fileSize;
		this.lastModified = lastModified;
		this.attrViewProvider = attrViewProvider;
		this.exceptionsDuringWrite = exceptionsDuringWrite;
		this.closeListener = closeListener;
		this.stats = stats;
		this.chunkSize = cryptor.fileContentCryptor().cleartextChunkSize();
	}

	@Override
	public synchronized long position() throws IOException {
		assertOpen();
		return position;
	}

	/**
	 * A position beyond the size is allowed: a read there returns -1, and a write there first
	 * zero-fills the gap.
	 */
	@Override
	public synchronized FileChannel position(long newPosition) throws IOException {
		assertOpen();
		if (newPosition < 0) {
			throw new IllegalArgumentException("negative position");
		}
		position = newPosition;
		return this;
	}

	@Override
	public long size() throws IOException {
		assertOpen();
		return fileSize.get();
	}

	/**
	 * Advances only on a positive count, so -1 at end of file leaves the position unchanged.
	 */
	@Override
	public synchronized int read(ByteBuffer dst) throws IOException {
		int n = read(dst, position);
		if (n > 0) {
			position += n;
		}
		return n;
	}

	/**
	 * Fills the buffers in order, each through a separate synchronized relative read. It stops at
	 * the first end of file, returning -1 only if nothing was read before it.
	 */
	@Override
	public long read(ByteBuffer[] dsts, int offset, int length) throws IOException {
		long total = 0;
		for (int i = offset; i < offset + length; i++) {
			int n = read(dsts[i]);
			if (n < 0) {
				return total == 0 ? -1 : total;
			}
			total += n;
		}
		return total;
	}

	@Override
	public int read(ByteBuffer dst, long position) throws IOException {
		assertOpen();
		if (position < 0) {
			throw new IllegalArgumentException("negative position");
		}
		if (!options.readable()) {
			throw new NonReadableChannelException();
		}
		// Shared lock: reads may overlap each other but never a write or truncate holding the
		// write lock.
		Lock lock = readWriteLock.readLock();
		lock.lock();
		try {
			long size = fileSize.get();
			// At or past the end, -1 is returned even if dst has no room left.
			if (position >= size) {
				return -1;
			}
			int total = 0;
			while (dst.hasRemaining() && position + total < size) {
				long pos = position + total;
				ByteBuffer data = chunkCache.getChunk(pos / chunkSize).data();
				int offset = (int) (pos % chunkSize);
				// len is the least of room in dst, cached bytes after offset, and bytes before end
				// of file. For example, with chunkSize 32768 and pos 40000, chunk 1 is read from
				// offset 7232.
				int len = (int) Math.min(Math.min(dst.remaining(), data.limit() - offset), size - pos);
				// A chunk holding fewer bytes than the size implies would give len 0 forever, so
				// it is reported instead.
				if (len <= 0) {
					throw new IOException("Missing content in chunk " + pos / chunkSize);
				}
				// The absolute put moves neither buffer's position, so dst is advanced by hand.
				dst.put(dst.position(), data, offset, len);
				dst.position(dst.position() + len);
				total += len;
			}
			stats.addBytesRead(total);
			return total;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public synchronized int write(ByteBuffer src) throws IOException {
		// In append mode the write lands at the end and the position jumps to the new size;
		// otherwise the position moves forward by n.
		int n = write(src, position, options.append());
		position = options.append() ? fileSize.get() : position + n;
		return n;
	}

	/**
	 * Each buffer goes through the relative write, so each one updates the position in turn.
	 */
	@Override
	public long write(ByteBuffer[] srcs, int offset, int length) throws IOException {
		long total = 0;
		for (int i = offset; i < offset + length; i++) {
			total += write(srcs[i]);
		}
		return total;
	}

	/**
	 * A positional write never appends and leaves the channel position untouched.
	 */
	@Override
	public int write(ByteBuffer src, long position) throws IOException {
		if (position < 0) {
			throw new IllegalArgumentException("negative position");
		}
		return write(src, position, false);
	}

	/**
	 * Common write path: an empty src returns 0 without locking. Otherwise, under the write lock,
	 * it zero-fills from the current size up to pos, then writes src. The result is the byte count
	 * src held.
	 */
	private int write(ByteBuffer src, long position, boolean atEnd) throws IOException {
		assertOpen();
		if (!options.writable()) {
			throw new NonWritableChannelException();
		}
		if (!src.hasRemaining()) {
			return 0;
		}
		Lock lock = readWriteLock.writeLock();
		lock.lock();
		try {
			// In append mode the end is read while the write lock is held, so no other write can
			// move it before this one lands.
			long pos = atEnd ? fileSize.get() : position;
			// a gap past the end is filled with zeros
			for (long size; (size = fileSize.get()) < pos; ) {
				// Each pass writes at most one chunk of zeros at the end, and writeChunks raises
				// the size. With size 10, pos 70000 and chunk 32768, it writes 32768, 32768, then
				// 4454 zeros.
				writeChunks(ByteBuffer.allocate((int) Math.min(chunkSize, pos - size)), size);
			}
			// Taken before writeChunks drains src.
			int n = src.remaining();
			writeChunks(src, pos);
			stats.addBytesWritten(n);
			return n;
		} finally {
			lock.unlock();
		}
	}

	// requires the write lock and position <= size
	private void writeChunks(ByteBuffer src, long position) throws IOException {
		// Splits src at chunk boundaries. A span covering a whole chunk gets a fresh pool buffer
		// via putChunk, so old content is not loaded; a partial span overlays the cached chunk.
		// With chunk 32768, pos 32760 and 20 bytes, 8 bytes go to chunk 0 at offset 32760 and 12
		// to chunk 1 at offset 0.
		long pos = position;
		while (src.hasRemaining()) {
			long chunkIndex = pos / chunkSize;
			int offset = (int) (pos % chunkSize);
			int len = Math.min(src.remaining(), chunkSize - offset);
			Chunk chunk = len == chunkSize ? chunkCache.putChunk(chunkIndex, bufferPool.getCleartextBuffer()) : chunkCache.getChunk(chunkIndex);
			ByteBuffer data = chunk.data();
			// The limit marks how far the chunk holds data and only grows here, so overwriting
			// inside a chunk never shortens it.
			data.limit(Math.max(data.limit(), offset + len));
			// The absolute put leaves src's position alone, so it is advanced by hand.
			data.put(offset, src, src.position(), len);
			src.position(src.position() + len);
			chunk.markDirty();
			pos += len;
		}
		long end = pos;
		// The size only grows; writing inside the file leaves it as it was.
		fileSize.getAndUpdate(size -> Math.max(size, end));
		lastModified.set(Instant.now());
	}

	/**
	 * Only shrinks: a newSize at or above the size changes nothing except clamping the position.
	 * Holds this monitor and the write lock.
	 */
	@Override
	public synchronized FileChannel truncate(long newSize) throws IOException {
		assertOpen();
		if (newSize < 0) {
			throw new IllegalArgumentException("negative size");
		}
		if (!options.writable()) {
			throw new NonWritableChannelException();
		}
		Lock lock = readWriteLock.writeLock();
		lock.lock();
		try {
			if (newSize < fileSize.get()) {
				// With chunk 32768 and newSize 40000, chunk 1 is kept with limit 7232 and chunks
				// from 2 on are invalidated. With newSize 65536 the remainder is 0, no chunk is
				// trimmed, and chunks from 2 on are invalidated.
				long chunkIndex = newSize / chunkSize;
				int remainder = (int) (newSize % chunkSize);
				if (remainder > 0) {
					Chunk lastChunk = chunkCache.getChunk(chunkIndex++);
					lastChunk.data().limit(remainder);
					lastChunk.markDirty();
				}
				chunkCache.invalidateFrom(chunkIndex);
				// The ciphertext file is cut to the length the content cryptor gives for newSize.
				ciphertextFileChannel.truncate(cryptor.fileContentCryptor().ciphertextSize(newSize));
				fileSize.set(newSize);
				lastModified.set(Instant.now());
			}
			// Per FileChannel, a position past the new size is moved to it.
			position = Math.min(position, newSize);
			return this;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * On a channel that is not writable, this only checks that the channel is open.
	 */
	@Override
	public void force(boolean metaData) throws IOException {
		assertOpen();
		if (options.writable()) {
			forceInternal(metaData);
		}
	}

	/**
	 * Order matters: dirty chunks are flushed first, then the header is written if owed. Next, any
	 * exception held in exceptionsDuringWrite is thrown, which skips setting the time and forcing.
	 */
	private void forceInternal(boolean metaData) throws IOException {
		Lock lock = readWriteLock.writeLock();
		lock.lock();
		try {
			chunkCache.flush();
			if (mustWriteHeader) {
				// The buffer's position doubles as the file offset, so a partial write resumes
				// where it stopped.
				ByteBuffer header = cryptor.fileHeaderCryptor().encryptHeader(fileHeader);
				while (header.hasRemaining()) {
					ciphertextFileChannel.write(header, header.position());
				}
				// Cleared only after a full write; if encryption or a write throws, the next force
				// tries again.
				mustWriteHeader = false;
			}
			exceptionsDuringWrite.throwIfPresent();
			try {
				// Only last-modified is set; the nulls leave access and creation times unchanged.
				attrViewProvider.get().setTimes(FileTime.from(lastModified.get()), null, null);
			} catch (NoSuchFileException e) {
				// deleted while open
			}
			ciphertextFileChannel.force(metaData);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Copies through a buffer of at most one chunk, reading at position + total, so the channel
	 * position is unchanged. It stops at count, at end of file, or at a read of 0. The target may
	 * accept fewer bytes than offered, so the inner loop drains the buffer.
	 */
	@Override
	public long transferTo(long position, long count, WritableByteChannel target) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate((int) Math.min(count, chunkSize));
		long total = 0;
		for (int n; total < count && (n = read(buf.clear().limit((int) Math.min(buf.capacity(), count - total)), position + total)) > 0; total += n) {
			buf.flip();
			while (buf.hasRemaining()) {
				target.write(buf);
			}
		}
		return total;
	}

	/**
	 * Returns 0 when position is beyond the size, as FileChannel specifies. Otherwise it copies
	 * chunk-sized pieces with positional writes until count is reached or src yields 0 or -1.
	 */
	@Override
	public long transferFrom(ReadableByteChannel src, long position, long count) throws IOException {
		if (position > size()) {
			return 0;
		}
		ByteBuffer buf = ByteBuffer.allocate((int) Math.min(count, chunkSize));
		long total = 0;
		for (int n; total < count && (n = src.read(buf.clear().limit((int) Math.min(buf.capacity(), count - total)))) > 0; total += n) {
			write(buf.flip(), position + total);
		}
		return total;
	}

	@Override
	public MappedByteBuffer map(MapMode mode, long position, long size) {
		throw new UnsupportedOperationException();
	}

	// locks the same region of the ciphertext file
	@Override
	public FileLock lock(long position, long size, boolean shared) throws IOException {
		return wrap(ciphertextFileChannel.lock(position, size, shared));
	}

	/**
	 * May return null when the region is held elsewhere; wrap passes the null through.
	 */
	@Override
	public FileLock tryLock(long position, long size, boolean shared) throws IOException {
		return wrap(ciphertextFileChannel.tryLock(position, size, shared));
	}

	/**
	 * Wraps the ciphertext lock as a lock of this channel with the same position, size and shared
	 * flag. The numbers are used as given, and isValid and release delegate to the ciphertext
	 * lock.
	 */
	private FileLock wrap(FileLock ciphertextLock) {
		return ciphertextLock == null ? null : new FileLock(this, ciphertextLock.position(), ciphertextLock.size(), ciphertextLock.isShared()) {
			@Override
			public boolean isValid() {
				return ciphertextLock.isValid();
			}

			@Override
			public void release() throws IOException {
				ciphertextLock.release();
			}
		};
	}

	/**
	 * AbstractInterruptibleChannel.close calls this once. A writable channel is flushed with
	 * metadata, and the listener is told in finally even if flushing throws.
	 */
	@Override
	protected void implCloseChannel() throws IOException {
		try {
			if (options.writable()) {
				forceInternal(true);
			}
		} finally {
			closeListener.closed(this);
		}
	}

	private void assertOpen() throws ClosedChannelException {
		if (!isOpen()) {
			throw new ClosedChannelException();
		}
	}
}
