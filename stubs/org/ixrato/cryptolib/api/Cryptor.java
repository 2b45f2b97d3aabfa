// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

import javax.security.auth.Destroyable;

public interface Cryptor extends Destroyable, AutoCloseable {

	FileHeaderCryptor fileHeaderCryptor();

	FileContentCryptor fileContentCryptor();

	FileNameCryptor fileNameCryptor();

	@Override
	void destroy();

	@Override
	boolean isDestroyed();

	@Override
	default void close() {
		destroy();
	}
}
