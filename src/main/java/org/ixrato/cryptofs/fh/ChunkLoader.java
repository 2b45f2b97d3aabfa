/*
 * Loads the cleartext of one chunk. It reads the chunk's ciphertext through ChunkIO into a pooled
 * buffer, decrypts it with the file's header into a pooled cleartext buffer, and returns that
 * buffer to the caller. The ciphertext buffer goes back to the pool on every path.
 */
package org.ixrato.cryptofs.fh;

import org.ixrato.cryptofs.CryptoFileSystemStats;
import org.ixrato.cryptolib.api.AuthenticationFailedException;
import org.ixrato.cryptolib.api.Cryptor;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.inject.Inject;

@OpenFileScoped
class ChunkLoader {

	private final Cryptor cryptor;
	private final ChunkIO ciphertext;
	private final FileHeaderHolder headerHolder;
	private final CryptoFileSystemStats stats;
	private final BufferPool bufferPool;

	@Inject
	ChunkLoader(Cryptor cryptor, ChunkIO ciphertext, FileHeaderHolder headerHolder, CryptoFileSystemStats stats, BufferPool bufferPool) {
		this.cryptor = cryptor;
		this.ciphertext = ciphertext;
		this.headerHolder = headerHolder;
		this.stats = stats;
		this.bufferPool = bufferPool;
	}

	// an empty buffer for a chunk beyond the end of the file
	ByteBuffer load(long chunkIndex) throws IOException {
		ByteBuffer ciphertextBuf = bufferPool.getCiphertextBuffer();
		ByteBuffer cleartextBuf = bufferPool.getCleartextBuffer();
		try {
			// Chunks follow the header back to back. For example, with a 100-byte header and
			// 1000-byte ciphertext chunks, chunk 2 starts at 100 + 2 × 1000 = 2100.
			long pos = cryptor.fileHeaderCryptor().headerSize() + chunkIndex * cryptor.fileContentCryptor().ciphertextChunkSize();
			ciphertext.read(ciphertextBuf, pos);
			ciphertextBuf.flip();
			// Reading no bytes means the chunk lies at or beyond the end of the ciphertext.
			if (!ciphertextBuf.hasRemaining()) {
				return cleartextBuf.limit(0);
			}
			cryptor.fileContentCryptor().decryptChunk(ciphertextBuf, cleartextBuf, chunkIndex, headerHolder.get());
			cleartextBuf.flip();
			stats.addBytesDecrypted(cleartextBuf.remaining());
			return cleartextBuf;
		} catch (AuthenticationFailedException e) {
			throw new IOException("Unauthentic ciphertext in chunk " + chunkIndex, e);
		} finally {
			// The ciphertext buffer is only scratch space, so it is recycled whether decryption
			// succeeds or throws.
			bufferPool.recycle(ciphertextBuf);
		}
	}
}
