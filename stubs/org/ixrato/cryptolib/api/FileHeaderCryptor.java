// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public class FileHeaderCryptor {

	private final Masterkey key;
	private final SecureRandom csprng;

	FileHeaderCryptor(Masterkey key, SecureRandom csprng) {
		this.key = key;
		this.csprng = csprng;
	}

	static Cipher gcm(int mode, Key key, byte[] nonce, byte[]... associatedData) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, key, new GCMParameterSpec(128, nonce));
		for (byte[] ad : associatedData) {
			cipher.updateAAD(ad);
		}
		return cipher;
	}

	public FileHeader create() {
		byte[] nonce = new byte[12];
		byte[] contentKey = new byte[32];
		csprng.nextBytes(nonce);
		csprng.nextBytes(contentKey);
		return new FileHeader(nonce, contentKey);
	}

	public int headerSize() {
		return 60;
	}

	public ByteBuffer encryptHeader(FileHeader header) {
		try {
			ByteBuffer buf = ByteBuffer.allocate(60).put(header.nonce);
			return buf.put(gcm(Cipher.ENCRYPT_MODE, key.encKey(), header.nonce).doFinal(header.contentKey)).flip();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public FileHeader decryptHeader(ByteBuffer ciphertextHeader) throws AuthenticationFailedException {
		try {
			byte[] nonce = new byte[12];
			byte[] encrypted = new byte[48];
			ciphertextHeader.duplicate().get(nonce).get(encrypted);
			return new FileHeader(nonce, gcm(Cipher.DECRYPT_MODE, key.encKey(), nonce).doFinal(encrypted));
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new AuthenticationFailedException("Header authentication failed");
		}
	}
}
