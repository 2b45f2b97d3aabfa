/*
 * Represents one ciphertext file opened as cleartext and shared by all cleartext channels on it.
 * newFileChannel opens a ciphertext channel, sets the header and cleartext size on first use,
 * registers the channel with ChunkIO and builds a cleartext channel around it. Each channel's
 * close callback unregisters and closes its ciphertext channel. Once no channels remain, the file
 * reports itself to the close listener. Size, modified time and current path are atomics shared
 * through the per-file scope.
 */
package org.ixrato.cryptofs.fh;

import org.ixrato.cryptofs.EffectiveOpenOptions;
import org.ixrato.cryptofs.ch.CleartextFileChannel;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

@OpenFileScoped
public class OpenCryptoFile implements Closeable {

	private final FileCloseListener listener;
	private final ChunkCache chunkCache;
	private final Cryptor cryptor;
	private final FileHeaderHolder headerHolder;
	private final ChunkIO chunkIO;
	private final AtomicReference<Path> currentFilePath;
	/**
	 * Cleartext size, -1 until the first channel sets it from the ciphertext size.
	 */
	private final AtomicLong fileSize;
	private final AtomicReference<Instant> lastModified;
	private final OpenCryptoFileComponent component;
	// cleartext channel -> its ciphertext channel
	private final Map<CleartextFileChannel, FileChannel> openChannels = new ConcurrentHashMap<>();
	// getOrCreate calls not yet followed by newFileChannel
	final AtomicInteger pendingOpens = new AtomicInteger();

	@Inject
	OpenCryptoFile(FileCloseListener listener, ChunkCache chunkCache, Cryptor cryptor, FileHeaderHolder headerHolder, ChunkIO chunkIO, @CurrentOpenFilePath AtomicReference<Path> currentFilePath, @OpenFileSize AtomicLong fileSize, @OpenFileModifiedDate AtomicReference<Instant> lastModified, OpenCryptoFileComponent component) {
		this.listener = listener;
		this.chunkCache = chunkCache;
		this.cryptor = cryptor;
		this.headerHolder = headerHolder;
		this.chunkIO = chunkIO;
		this.currentFilePath = currentFilePath;
		this.fileSize = fileSize;
		this.lastModified = lastModified;
		this.component = component;
	}

	public synchronized FileChannel newFileChannel(EffectiveOpenOptions options, FileAttribute<?>... attrs) throws IOException {
		// Consumes the count taken by getOrCreate before anything can fail, so a failed open can
		// still let the listener drop this file.
		pendingOpens.decrementAndGet();
		FileChannel ciphertextChannel = null;
		try {
			ciphertextChannel = FileChannel.open(currentFilePath.get(), options.createOpenOptionsForEncryptedFile(), attrs);
			long ciphertextSize = ciphertextChannel.size();
			FileHeader header = headerHolder.get();
			if (header == null) {
				// Only the first channel sets the header. An empty ciphertext gets a new header,
				// and a non-empty one has its header read and decrypted.
				header = ciphertextSize == 0 ? headerHolder.createNew() : headerHolder.loadExisting(ciphertextChannel);
			}
			// compareAndSet from -1 means only the first open sets the size, and later opens keep
			// the shared value that writes may have changed. For example, an empty ciphertext
			// gives 0 without calling cleartextSize.
			fileSize.compareAndSet(-1, ciphertextSize == 0 ? 0 : cryptor.fileContentCryptor().cleartextSize(ciphertextSize));
			chunkIO.registerChannel(ciphertextChannel, options.writable());
			// A header is written only when the channel is writable and the ciphertext is empty.
			// Closing the channel calls channelClosed with its deleteOnClose flag.
			CleartextFileChannel channel = component.newChannelComponent()
					.ciphertextChannel(ciphertextChannel)
					.openOptions(options)
					.onClose(c -> channelClosed(c, options.deleteOnClose()))
					.mustWriteHeader(options.writable() && ciphertextSize == 0)
					.fileHeader(header)
					.build().channel();
			if (options.truncateExisting()) {
				channel.truncate(0);
			}
			// The channel is recorded only after every step succeeded, so a failure leaves
			// openChannels as it was for the isEmpty check below.
			openChannels.put(channel, ciphertextChannel);
			if (options.deleteOnClose() && Files.notExists(currentFilePath.get())) {
				listener.close(currentFilePath.get(), this); // already unlinked (as on Unix): a new file here starts afresh
			}
			return channel;
		} catch (Exception e) {
			// Removes the channel from ChunkIO before closing it, so reads and writes cannot pick
			// a closed channel.
			if (ciphertextChannel != null) {
				chunkIO.unregisterChannel(ciphertextChannel);
				ciphertextChannel.close();
			}
			// If no other channel uses this file, it is dropped from the registry. The pending
			// count was already decremented above.
			if (openChannels.isEmpty()) {
				listener.close(currentFilePath.get(), this);
			}
			if (e instanceof IllegalArgumentException) { // a damaged file's ciphertext size
				throw new IOException(e.getMessage(), e);
			}
			throw e;
		}
	}

	// a shortened node's folder and name.c9s go with its contents.c9r
	private synchronized void channelClosed(CleartextFileChannel channel, boolean deleteOnClose) throws IOException {
		// Removing and unregistering first means ChunkIO no longer picks this ciphertext channel
		// once it closes.
		FileChannel ciphertextChannel = openChannels.remove(channel);
		chunkIO.unregisterChannel(ciphertextChannel);
		try {
			ciphertextChannel.close();
			Path node = currentFilePath.get().getParent();
			// deleteIfExists tolerates files that are already gone, but deleting the folder throws
			// if anything else is still in it.
			if (deleteOnClose && node.getFileName().toString().endsWith(Constants.DEFLATED_FILE_SUFFIX) && Files.notExists(currentFilePath.get())) {
				Files.deleteIfExists(node.resolve(Constants.INFLATED_FILE_NAME));
				Files.deleteIfExists(node);
			}
		} finally {
			// In finally, so the file still deregisters when closing or deleting throws.
			if (openChannels.isEmpty()) {
				listener.close(currentFilePath.get(), this);
			}
		}
	}

	public long size() {
		// -1 before any channel has been opened.
		return fileSize.get();
	}

	public FileTime getLastModifiedTime() {
		return FileTime.from(lastModified.get());
	}

	public void setLastModifiedTime(FileTime lastModifiedTime) {
		lastModified.set(lastModifiedTime.toInstant());
	}

	/**
	 * Later opens, header error messages and close calls use the new path.
	 */
	public void updateCurrentFilePath(Path newPath) {
		currentFilePath.set(newPath);
	}

	// closes all channels still open; the last one deregisters this file
	@Override
	public void close() throws IOException {
		// Iterates over a copy because each close removes its own entry from openChannels through
		// channelClosed.
		for (CleartextFileChannel channel : List.copyOf(openChannels.keySet())) {
			channel.close();
		}
		// Also covers a file with no open channels. A call for a file that is already removed, or
		// already replaced at that path, changes nothing.
		listener.close(currentFilePath.get(), this);
	}
}
