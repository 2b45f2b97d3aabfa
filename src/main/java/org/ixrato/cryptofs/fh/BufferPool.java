/*
 * Keeps two concurrent queues of heap buffers, one for the cryptor's cleartext chunk size and one
 * for its ciphertext chunk size. A caller takes a pooled buffer, or a new one when the queue is
 * empty, and hands it back through recycle.
 */
package org.ixrato.cryptofs.fh;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptolib.api.Cryptor;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

@CryptoFileSystemScoped
public class BufferPool {

	private final int cleartextChunkSize;
	private final int ciphertextChunkSize;
	private final Queue<ByteBuffer> cleartextBuffers = new ConcurrentLinkedQueue<>();
	private final Queue<ByteBuffer> ciphertextBuffers = new ConcurrentLinkedQueue<>();

	@Inject
	BufferPool(Cryptor cryptor) {
		this.cleartextChunkSize = cryptor.fileContentCryptor().cleartextChunkSize();
		this.ciphertextChunkSize = cryptor.fileContentCryptor().ciphertextChunkSize();
	}

	public ByteBuffer getCleartextBuffer() {
		return take(cleartextBuffers, cleartextChunkSize);
	}

	ByteBuffer getCiphertextBuffer() {
		return take(ciphertextBuffers, ciphertextChunkSize);
	}

	void recycle(ByteBuffer buffer) {
		(buffer.capacity() == cleartextChunkSize ? cleartextBuffers : ciphertextBuffers).offer(buffer.clear());
	}

	private static ByteBuffer take(Queue<ByteBuffer> pool, int size) {
		ByteBuffer buffer = pool.poll();
		return buffer != null ? buffer : ByteBuffer.allocate(size);
	}
}
