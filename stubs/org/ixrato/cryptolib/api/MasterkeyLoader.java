// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

import java.net.URI;

@FunctionalInterface
public interface MasterkeyLoader {

	Masterkey loadKey(URI keyId) throws MasterkeyLoadingFailedException;
}
