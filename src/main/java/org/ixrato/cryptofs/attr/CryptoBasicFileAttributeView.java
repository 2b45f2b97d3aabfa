/*
 * The basic attribute view for a cleartext path. Reads go through AttributeProvider with the
 * view's own path and link options, while time changes go to the view that writableView returns
 * for the same interface. The DOS and POSIX views extend this class and reuse both paths.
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
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

@AttributeViewScoped
class CryptoBasicFileAttributeView extends AbstractCryptoFileAttributeView implements BasicFileAttributeView {

	/**
	 * Used by the DOS and POSIX subclasses for their typed reads as well.
	 */
	final AttributeProvider attributeProvider;

	@Inject
	CryptoBasicFileAttributeView(CryptoPath cleartextPath, CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks, OpenCryptoFiles openCryptoFiles, AttributeProvider attributeProvider, ReadonlyFlag readonlyFlag) {
		super(cleartextPath, pathMapper, linkOptions, symlinks, openCryptoFiles, readonlyFlag);
		this.attributeProvider = attributeProvider;
	}

	@Override
	public String name() {
		return "basic";
	}

	@Override
	public BasicFileAttributes readAttributes() throws IOException {
		return attributeProvider.readAttributes(cleartextPath, BasicFileAttributes.class, linkOptions);
	}

	@Override
	public void setTimes(FileTime lastModifiedTime, FileTime lastAccessTime, FileTime createTime) throws IOException {
		writableView(BasicFileAttributeView.class).setTimes(lastModifiedTime, lastAccessTime, createTime);
		// A null lastModifiedTime means no change, so the handle is left alone. Otherwise an open
		// handle also takes the new time, because attribute reads prefer the handle's modification
		// time over the one stored on disk.
		if (lastModifiedTime != null) {
			openCryptoFiles.get(ciphertextPath()).ifPresent(file -> file.setLastModifiedTime(lastModifiedTime));
		}
	}
}
