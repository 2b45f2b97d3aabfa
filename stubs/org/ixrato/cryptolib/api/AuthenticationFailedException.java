// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

public class AuthenticationFailedException extends CryptoException {

	public AuthenticationFailedException(String message) {
		super(message);
	}
}
