// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.Destroyable;

public class Masterkey implements Destroyable, AutoCloseable {

	private final byte[] key;
	private volatile boolean destroyed;

	public Masterkey(byte[] key64) {
		this.key = key64.clone();
	}

	public static Masterkey generate(SecureRandom csprng) {
		byte[] key = new byte[64];
		csprng.nextBytes(key);
		return new Masterkey(key);
	}

	public byte[] getEncoded() {
		if (destroyed) {
			throw new IllegalStateException("Masterkey destroyed");
		}
		return key.clone();
	}

	public Masterkey copy() {
		return new Masterkey(getEncoded());
	}

	SecretKeySpec encKey() {
		return new SecretKeySpec(getEncoded(), 0, 32, "AES");
	}

	SecretKeySpec macKey() {
		return new SecretKeySpec(getEncoded(), 32, 32, "HmacSHA256");
	}

	@Override
	public void destroy() {
		Arrays.fill(key, (byte) 0);
		destroyed = true;
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public void close() {
		destroy();
	}
}
