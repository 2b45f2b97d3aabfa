// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

public class MasterkeyLoadingFailedException extends CryptoException {

	public MasterkeyLoadingFailedException(String message) {
		super(message);
	}
}
