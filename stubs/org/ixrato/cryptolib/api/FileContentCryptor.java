// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FileContentCryptor {

	private static final int CHUNK = 32 * 1024;
	private static final int OVERHEAD = 12 + 16;
	private static final int HEADER = 60;
	private final SecureRandom csprng;

	FileContentCryptor(SecureRandom csprng) {
		this.csprng = csprng;
	}

	public int cleartextChunkSize() {
		return CHUNK;
	}

	public int ciphertextChunkSize() {
		return CHUNK + OVERHEAD;
	}

	// reads cleartext from position to limit (buffer untouched), writes nonce and ciphertext at ciphertext's position
	public void encryptChunk(ByteBuffer cleartext, ByteBuffer ciphertext, long chunkNumber, FileHeader header) {
		byte[] nonce = new byte[12];
		csprng.nextBytes(nonce);
		try {
			ciphertext.put(nonce);
			cipher(Cipher.ENCRYPT_MODE, nonce, chunkNumber, header).doFinal(cleartext.duplicate(), ciphertext);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public void decryptChunk(ByteBuffer ciphertext, ByteBuffer cleartext, long chunkNumber, FileHeader header) throws AuthenticationFailedException {
		try {
			ByteBuffer in = ciphertext.duplicate();
			byte[] nonce = new byte[12];
			in.get(nonce);
			cipher(Cipher.DECRYPT_MODE, nonce, chunkNumber, header).doFinal(in, cleartext);
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new AuthenticationFailedException("Chunk " + chunkNumber + " authentication failed");
		}
	}

	private static Cipher cipher(int mode, byte[] nonce, long chunkNumber, FileHeader header) throws GeneralSecurityException {
		byte[] number = ByteBuffer.allocate(8).putLong(chunkNumber).array();
		return FileHeaderCryptor.gcm(mode, new SecretKeySpec(header.contentKey, "AES"), nonce, number, header.nonce);
	}

	public long cleartextSize(long ciphertextSize) {
		long body = ciphertextSize - HEADER;
		long rest = body % (CHUNK + OVERHEAD);
		if (body < 0 || rest > 0 && rest < OVERHEAD) {
			throw new IllegalArgumentException("Invalid ciphertext size " + ciphertextSize);
		}
		return body / (CHUNK + OVERHEAD) * CHUNK + (rest > 0 ? rest - OVERHEAD : 0);
	}

	public long ciphertextSize(long cleartextSize) {
		long rest = cleartextSize % CHUNK;
		return HEADER + cleartextSize / CHUNK * (CHUNK + OVERHEAD) + (rest > 0 ? rest + OVERHEAD : 0);
	}
}
