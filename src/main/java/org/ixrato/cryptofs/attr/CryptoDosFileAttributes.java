/*
 * Adds the DOS flags to the cleartext attributes: hidden, archive and system come straight from
 * the ciphertext attributes, while read-only also reflects the file system's own read-only
 * setting.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptolib.api.Cryptor;

import java.nio.file.attribute.DosFileAttributes;
import java.util.Optional;

class CryptoDosFileAttributes extends CryptoBasicFileAttributes implements DosFileAttributes {

	private final DosFileAttributes delegate;
	private final boolean readonly;

	CryptoDosFileAttributes(DosFileAttributes delegate, CiphertextFileType type, Cryptor cryptor, Optional<OpenCryptoFile> openCryptoFile, CryptoFileSystemProperties properties) {
		super(delegate, type, cryptor, openCryptoFile);
		this.delegate = delegate;
		// Read once at construction, so a later change to the properties does not affect this
		// object.
		this.readonly = properties.readonly();
	}

	@Override
	public boolean isReadOnly() {
		// True when either side is read-only; for example, a writable ciphertext file in a
		// read-only file system reads as read-only.
		return readonly || delegate.isReadOnly();
	}

	@Override
	public boolean isHidden() {
		return delegate.isHidden();
	}

	@Override
	public boolean isArchive() {
		return delegate.isArchive();
	}

	@Override
	public boolean isSystem() {
		return delegate.isSystem();
	}
}
