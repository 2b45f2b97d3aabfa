/*
 * Callback through which an open file reports itself closed at a given ciphertext path.
 */
package org.ixrato.cryptofs.fh;

import java.nio.file.Path;

@FunctionalInterface
public interface FileCloseListener {

	void close(Path ciphertextPath, OpenCryptoFile file);
}
