/*
 * Registry of open files keyed by ciphertext path, so all channels on one path share one
 * OpenCryptoFile. getOrCreate builds a file through a new subcomponent when none is registered,
 * and counts one pending open each time. The close callback removes a file only while it is still
 * the registered instance and no opens are pending. move and delete keep the keys in step with
 * ciphertext renames and deletions, and close closes every file.
 */
package org.ixrato.cryptofs.fh;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.EffectiveOpenOptions;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;
import javax.inject.Provider;

@CryptoFileSystemScoped
public class OpenCryptoFiles implements Closeable {

	private final Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider;
	private final ConcurrentMap<Path, OpenCryptoFile> openCryptoFiles = new ConcurrentHashMap<>();

	@Inject
	OpenCryptoFiles(Provider<OpenCryptoFileComponent.Builder> openCryptoFileComponentBuilderProvider) {
		this.openCryptoFileComponentBuilderProvider = openCryptoFileComponentBuilderProvider;
	}

	public Optional<OpenCryptoFile> get(Path ciphertextPath) {
		return Optional.ofNullable(openCryptoFiles.get(ciphertextPath));
	}

	public OpenCryptoFile getOrCreate(Path ciphertextPath) {
		// compute runs atomically per key, so creating the file and counting its pending open
		// cannot interleave with closed for the same path.
		return openCryptoFiles.compute(ciphertextPath, (path, file) -> {
			file = file != null ? file : openCryptoFileComponentBuilderProvider.get().path(path).onClose(this::closed).build().openCryptoFile();
			file.pendingOpens.incrementAndGet();
			return file;
		});
	}

	// after the last channel closed, unless getOrCreate handed the file out again meanwhile
	private void closed(Path path, OpenCryptoFile file) {
		// Returning null removes the entry. A different file at that path, or pending opens, keeps
		// the entry.
		openCryptoFiles.computeIfPresent(path, (p, f) -> f == file && f.pendingOpens.get() == 0 ? null : f);
	}

	public void writeCiphertextFile(Path ciphertextPath, EffectiveOpenOptions options, ByteBuffer contents) throws IOException {
		// newFileChannel must follow getOrCreate because it consumes the pending open counted
		// there.
		try (FileChannel channel = getOrCreate(ciphertextPath).newFileChannel(options)) {
			while (contents.hasRemaining()) {
				// write may take fewer bytes than remain, so it repeats until contents is empty.
				channel.write(contents);
			}
		}
	}

	public ByteBuffer readCiphertextFile(Path ciphertextPath, EffectiveOpenOptions options, int maxBufferSize) throws IOException {
		try (FileChannel channel = getOrCreate(ciphertextPath).newFileChannel(options)) {
			// Caps the buffer at maxBufferSize. For example, a 10-byte channel with a cap of 4
			// reads only 4 bytes. The minimum never exceeds an int, so the cast keeps the value.
			ByteBuffer buf = ByteBuffer.allocate((int) Math.min(channel.size(), maxBufferSize));
			while (buf.hasRemaining() && channel.read(buf) >= 0) {
			}
			return buf.flip();
		}
	}

	// after the ciphertext node was moved: an open file at src now lives at dst
	public void move(Path src, Path dst) throws FileAlreadyExistsException {
		OpenCryptoFile file = openCryptoFiles.get(src);
		if (file == null) {
			return;
		}
		// Fails if dst already has an open file, and src then stays registered unchanged.
		if (openCryptoFiles.putIfAbsent(dst, file) != null) {
			throw new FileAlreadyExistsException(dst.toString());
		}
		file.updateCurrentFilePath(dst);
		// The two-argument remove drops src only while it still maps to this file.
		openCryptoFiles.remove(src, file);
	}

	// after the ciphertext file was deleted: a new file at that path starts afresh
	public void delete(Path ciphertextPath) {
		// Drops the entry without closing channels. Channels still open keep the old instance,
		// whose later close callback then finds no matching entry.
		openCryptoFiles.remove(ciphertextPath);
	}

	@Override
	public void close() throws IOException {
		// Each file's close may deregister it through closed, which changes the map during
		// iteration. ConcurrentHashMap iterators tolerate that.
		for (OpenCryptoFile file : openCryptoFiles.values()) {
			file.close();
		}
	}
}
