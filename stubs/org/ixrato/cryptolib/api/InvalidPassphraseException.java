// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

public class InvalidPassphraseException extends MasterkeyLoadingFailedException {

	public InvalidPassphraseException() {
		super("Invalid passphrase");
	}

	public InvalidPassphraseException(String message) {
		super(message);
	}
}
