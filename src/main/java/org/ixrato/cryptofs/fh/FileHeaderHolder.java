/*
 * Holds one open file's header, which the chunk loader and saver share. The header is set by
 * creating a fresh one for an empty file, or by reading and decrypting the bytes at the start of
 * an existing file. The field is volatile so other threads see it once set.
 */
package org.ixrato.cryptofs.fh;

import org.ixrato.cryptolib.api.AuthenticationFailedException;
import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.FileHeader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

@OpenFileScoped
public class FileHeaderHolder {

	private final Cryptor cryptor;
	private final AtomicReference<Path> path;
	private volatile FileHeader header;

	@Inject
	FileHeaderHolder(Cryptor cryptor, @CurrentOpenFilePath AtomicReference<Path> path) {
		this.cryptor = cryptor;
		this.path = path;
	}

	// null until created or loaded
	public FileHeader get() {
		return header;
	}

	FileHeader createNew() {
		return header = cryptor.fileHeaderCryptor().create();
	}

	FileHeader loadExisting(FileChannel channel) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(cryptor.fileHeaderCryptor().headerSize());
		// Reads at the buffer's own position so a partial read continues where it stopped. End of
		// file ends the loop early and leaves a short buffer for decryptHeader.
		while (buf.hasRemaining() && channel.read(buf, buf.position()) >= 0) {
		}
		buf.flip();
		try {
			return header = cryptor.fileHeaderCryptor().decryptHeader(buf);
		} catch (AuthenticationFailedException e) {
			// The message names the current path, which may differ from the path the file was
			// opened with.
			throw new IOException("Unable to decrypt header of file " + path.get(), e);
		}
	}
}
