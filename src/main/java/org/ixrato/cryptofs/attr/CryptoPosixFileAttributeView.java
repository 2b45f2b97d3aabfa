/*
 * The POSIX attribute view extends the basic view and inherits its setTimes. It reads
 * PosixFileAttributes through AttributeProvider and forwards permission and group changes to the
 * POSIX view that writableView returns for the same path. Owner changes come from the inherited
 * base, since this class declares none.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.ReadonlyFlag;
import org.ixrato.cryptofs.Symlinks;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

@AttributeViewScoped
class CryptoPosixFileAttributeView extends CryptoBasicFileAttributeView implements PosixFileAttributeView {

	@Inject
	CryptoPosixFileAttributeView(CryptoPath cleartextPath, CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks, OpenCryptoFiles openCryptoFiles, AttributeProvider attributeProvider, ReadonlyFlag readonlyFlag) {
		super(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, attributeProvider, readonlyFlag);
	}

	@Override
	public String name() {
		return "posix";
	}

	@Override
	public PosixFileAttributes readAttributes() throws IOException {
		// The result is a POSIX wrapper when the ciphertext attributes are POSIX, which
		// AttributeModule checks first.
		return attributeProvider.readAttributes(cleartextPath, PosixFileAttributes.class, linkOptions);
	}

	@Override
	public void setPermissions(Set<PosixFilePermission> perms) throws IOException {
		// Only the ciphertext file's permissions change; the wrapper reports whatever the
		// ciphertext attributes then hold.
		writableView(PosixFileAttributeView.class).setPermissions(perms);
	}

	@Override
	public void setGroup(GroupPrincipal group) throws IOException {
		writableView(PosixFileAttributeView.class).setGroup(group);
	}
}
