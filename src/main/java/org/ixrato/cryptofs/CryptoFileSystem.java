/*
 * Abstract vault file system that adds the vault's ciphertext location and usage statistics to the
 * standard FileSystem contract.
 */
package org.ixrato.cryptofs;

import java.nio.file.FileSystem;
import java.nio.file.Path;

public abstract class CryptoFileSystem extends FileSystem {

	public abstract Path getPathToVault();

	public abstract CryptoFileSystemStats getStats();

}
