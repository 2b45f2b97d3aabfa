/*
 * The DOS attribute view extends the basic view and inherits its setTimes. It reads
 * DosFileAttributes through AttributeProvider and forwards each of the four flag setters to the
 * DOS view that writableView returns for the same path.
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
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;

@AttributeViewScoped
class CryptoDosFileAttributeView extends CryptoBasicFileAttributeView implements DosFileAttributeView {

	@Inject
	CryptoDosFileAttributeView(CryptoPath cleartextPath, CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks, OpenCryptoFiles openCryptoFiles, AttributeProvider attributeProvider, ReadonlyFlag readonlyFlag) {
		super(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, attributeProvider, readonlyFlag);
	}

	@Override
	public String name() {
		return "dos";
	}

	@Override
	public DosFileAttributes readAttributes() throws IOException {
		// The cast in AttributeProvider succeeds only if the wrapper built for the ciphertext
		// attributes is a DOS one.
		return attributeProvider.readAttributes(cleartextPath, DosFileAttributes.class, linkOptions);
	}

	@Override
	public void setReadOnly(boolean value) throws IOException {
		// This sets only the ciphertext flag: CryptoDosFileAttributes still reports read-only
		// while the file system itself is read-only, whatever is set here.
		writableView(DosFileAttributeView.class).setReadOnly(value);
	}

	@Override
	public void setHidden(boolean value) throws IOException {
		writableView(DosFileAttributeView.class).setHidden(value);
	}

	@Override
	public void setSystem(boolean value) throws IOException {
		writableView(DosFileAttributeView.class).setSystem(value);
	}

	@Override
	public void setArchive(boolean value) throws IOException {
		writableView(DosFileAttributeView.class).setArchive(value);
	}
}
