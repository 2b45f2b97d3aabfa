// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

public final class FileHeader {

	final byte[] nonce;
	final byte[] contentKey;

	FileHeader(byte[] nonce, byte[] contentKey) {
		this.nonce = nonce;
		this.contentKey = contentKey;
	}
}
