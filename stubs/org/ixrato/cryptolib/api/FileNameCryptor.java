// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import org.apache.commons.codec.binary.Base32;

public class FileNameCryptor {

	private final Masterkey key;

	FileNameCryptor(Masterkey key) {
		this.key = key;
	}

	public String encryptFilename(String cleartextName, byte[]... associatedData) {
		byte[] name = cleartextName.getBytes(UTF_8);
		byte[] tag = Arrays.copyOf(mac(name, associatedData), 16);
		byte[] encrypted = ctr(tag, name);
		byte[] all = Arrays.copyOf(tag, 16 + encrypted.length);
		System.arraycopy(encrypted, 0, all, 16, encrypted.length);
		return Base64.getUrlEncoder().encodeToString(all);
	}

	public String decryptFilename(String ciphertextName, byte[]... associatedData) throws AuthenticationFailedException {
		try {
			byte[] all = Base64.getUrlDecoder().decode(ciphertextName);
			byte[] tag = Arrays.copyOf(all, 16);
			byte[] name = ctr(tag, Arrays.copyOfRange(all, 16, all.length));
			if (MessageDigest.isEqual(tag, Arrays.copyOf(mac(name, associatedData), 16))) {
				return new String(name, UTF_8);
			}
		} catch (RuntimeException e) {
		}
		throw new AuthenticationFailedException("Invalid file name " + ciphertextName);
	}

	public String hashDirectoryId(String dirId) {
		return new Base32().encodeAsString(Arrays.copyOf(mac(dirId.getBytes(UTF_8)), 20));
	}

	private byte[] mac(byte[] data, byte[]... associatedData) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(key.macKey());
			for (byte[] ad : associatedData) {
				mac.update(ad);
			}
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] ctr(byte[] iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key.encKey(), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
