/*
 * Presents the POSIX attributes of a ciphertext file as those of its cleartext file. Basic
 * attributes come from the superclass, which is built on the same delegate. Owner and group pass
 * straight through, and the permission set is fixed once, at construction.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFile;
import org.ixrato.cryptolib.api.Cryptor;

import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

class CryptoPosixFileAttributes extends CryptoBasicFileAttributes implements PosixFileAttributes {

	private final PosixFileAttributes delegate;
	private final Set<PosixFilePermission> permissions;

	CryptoPosixFileAttributes(PosixFileAttributes delegate, CiphertextFileType type, Cryptor cryptor, Optional<OpenCryptoFile> openCryptoFile, CryptoFileSystemProperties properties) {
		super(delegate, type, cryptor, openCryptoFile);
		this.delegate = delegate;
		// On a read-only file system, every permission whose enum name ends in _WRITE is dropped,
		// so {OWNER_READ, OWNER_WRITE, GROUP_WRITE} becomes {OWNER_READ}. Otherwise the delegate's
		// set is stored unfiltered.
		this.permissions = properties.readonly()
				? delegate.permissions().stream().filter(p -> !p.name().endsWith("_WRITE")).collect(Collectors.toSet())
				: delegate.permissions();
	}

	@Override
	public UserPrincipal owner() {
		return delegate.owner();
	}

	@Override
	public GroupPrincipal group() {
		return delegate.group();
	}

	@Override
	public Set<PosixFilePermission> permissions() {
		return permissions;
	}
}
