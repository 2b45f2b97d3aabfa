/*
 * File system error for a vault config that cannot be decoded or verified; it names no file and
 * carries only a message.
 */
package org.ixrato.cryptofs;

import java.nio.file.FileSystemException;

public class VaultConfigLoadException extends FileSystemException {

	public VaultConfigLoadException(String message) {
		super(null, null, message);
	}

}
