/*
 * Holds one directory entry's ciphertext path and file name, plus an extracted ciphertext and
 * cleartext name that other code sets later.
 */
package org.ixrato.cryptofs.dir;

import java.nio.file.Path;

class Node {

	final Path ciphertextPath;
	final String fullCiphertextFileName;
	String extractedCiphertext;
	String cleartextName;

	Node(Path ciphertextPath) {
		this.ciphertextPath = ciphertextPath;
		this.fullCiphertextFileName = ciphertextPath.getFileName().toString();
	}
}
