/*
 * Presents ciphertext attributes in cleartext terms. The file type comes from the vault's own
 * type, size and modification time prefer an open handle when one exists, and the access and
 * creation times are read straight from the ciphertext attributes.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptolib.api.Cryptor;

import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Optional;

class CryptoBasicFileAttributes implements BasicFileAttributes {

	private final BasicFileAttributes delegate;
	private final CiphertextFileType type;
	private final long size;
	private final FileTime lastModifiedTime;

	CryptoBasicFileAttributes(BasicFileAttributes delegate, CiphertextFileType type, Cryptor cryptor, Optional<OpenCryptoFile> openCryptoFile) {
		this.delegate = delegate;
		this.type = type;
		long ciphertextSize = delegate.size();
		// An open handle's size wins unless it is negative. Otherwise directories and empty files
		// keep the ciphertext size, and every other type, symlinks included, converts it with the
		// content cryptor. An IllegalArgumentException from that conversion is what
		// AttributeProvider turns into a FileSystemException.
		this.size = openCryptoFile.map(OpenCryptoFile::size).filter(s -> s >= 0).orElseGet(() ->
				type == CiphertextFileType.DIRECTORY || ciphertextSize == 0 ? ciphertextSize : cryptor.fileContentCryptor().cleartextSize(ciphertextSize));
		this.lastModifiedTime = openCryptoFile.map(OpenCryptoFile::getLastModifiedTime).orElseGet(delegate::lastModifiedTime);
	}

	@Override
	public FileTime lastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public FileTime lastAccessTime() {
		return delegate.lastAccessTime();
	}

	@Override
	public FileTime creationTime() {
		return delegate.creationTime();
	}

	@Override
	public boolean isRegularFile() {
		return type == CiphertextFileType.FILE;
	}

	@Override
	public boolean isDirectory() {
		return type == CiphertextFileType.DIRECTORY;
	}

	@Override
	public boolean isSymbolicLink() {
		return type == CiphertextFileType.SYMLINK;
	}

	/**
	 * Every entry the vault knows is a file, directory or link, so nothing counts as other.
	 */
	@Override
	public boolean isOther() {
		return false;
	}

	@Override
	public long size() {
		return size;
	}

	/**
	 * No file key is offered, so callers cannot use it to tell whether two paths name the same
	 * file.
	 */
	@Override
	public Object fileKey() {
		return null;
	}
}
