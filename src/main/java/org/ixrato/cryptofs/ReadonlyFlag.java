/*
 * Holds the vault's read-only setting, read once from the properties at construction, and lets
 * writers fail fast with ReadOnlyFileSystemException.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import java.nio.file.ReadOnlyFileSystemException;

@CryptoFileSystemScoped
public class ReadonlyFlag {

	private final boolean readonly;

	@Inject
	public ReadonlyFlag(CryptoFileSystemProperties properties) {
		this.readonly = properties.readonly();
	}

	public boolean isSet() {
		return readonly;
	}

	public void assertWritable() {
		if (readonly) {
			throw new ReadOnlyFileSystemException();
		}
	}
}
