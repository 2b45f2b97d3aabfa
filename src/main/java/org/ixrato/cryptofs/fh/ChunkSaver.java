/*
 * Writes a dirty chunk back to disk and skips a clean one. It encrypts the chunk's cleartext with
 * the file's header into a pooled buffer, writes it at the chunk's slot through ChunkIO, and then
 * marks the chunk clean. A failed write is collected in ExceptionsDuringWrite instead of being
 * thrown.
 */
package org.ixrato.cryptofs.fh;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptolib.api.Cryptor;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.inject.Inject;

@OpenFileScoped
class ChunkSaver {

	private final Cryptor cryptor;
	private final ChunkIO ciphertext;
	private final FileHeaderHolder headerHolder;
	private final ExceptionsDuringWrite exceptionsDuringWrite;
	private final CryptoFileSystemStats stats;
	private final BufferPool bufferPool;

	@Inject
	ChunkSaver(Cryptor cryptor, ChunkIO ciphertext, FileHeaderHolder headerHolder, ExceptionsDuringWrite exceptionsDuringWrite, CryptoFileSystemStats stats, BufferPool bufferPool) {
		this.cryptor = cryptor;
		this.ciphertext = ciphertext;
		this.headerHolder = headerHolder;
		this.exceptionsDuringWrite = exceptionsDuringWrite;
		this.stats = stats;
		this.bufferPool = bufferPool;
	}

	void save(long chunkIndex, Chunk chunk) {
		if (!chunk.isDirty()) {
			return;
		}
		// duplicate has its own position and limit, so encrypting does not use up the chunk's
		// buffer. Its remaining count is still read below for stats.
		ByteBuffer cleartextBuf = chunk.data().duplicate();
		ByteBuffer ciphertextBuf = bufferPool.getCiphertextBuffer();
		try {
			cryptor.fileContentCryptor().encryptChunk(cleartextBuf, ciphertextBuf, chunkIndex, headerHolder.get());
			ciphertextBuf.flip();
			long pos = cryptor.fileHeaderCryptor().headerSize() + chunkIndex * cryptor.fileContentCryptor().ciphertextChunkSize();
			ciphertext.write(ciphertextBuf, pos);
			stats.addBytesEncrypted(chunk.data().remaining());
			// Marked clean only after a successful write. A chunk whose write failed stays dirty,
			// so a later save tries it again.
			chunk.markClean();
		} catch (IOException e) {
			// Collected instead of thrown because save runs from cache eviction and forEach, and
			// neither can pass on a checked exception.
			exceptionsDuringWrite.add(e);
		} finally {
			bufferPool.recycle(ciphertextBuf);
		}
	}
}
