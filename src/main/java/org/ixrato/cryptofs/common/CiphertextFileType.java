/*
 * The three kinds of node a ciphertext entry can be: file, directory, symlink.
 */
package org.ixrato.cryptofs.common;

public enum CiphertextFileType {
	FILE, DIRECTORY, SYMLINK
}
