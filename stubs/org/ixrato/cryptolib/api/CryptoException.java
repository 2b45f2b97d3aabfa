// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

public class CryptoException extends RuntimeException {

	public CryptoException(String message) {
		super(message);
	}
}
