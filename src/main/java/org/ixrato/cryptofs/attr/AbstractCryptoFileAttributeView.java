/*
 * Base for attribute views of cleartext paths. Each operation first resolves links as the link
 * options require, maps the result to its ciphertext node by file type, and then acts on the
 * ciphertext through the standard Files API. Reads go straight to the ciphertext, while changes go
 * through writableView, which checks the read-only flag first.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.ReadonlyFlag;
import org.ixrato.cryptofs.Symlinks;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.UserPrincipal;

abstract class AbstractCryptoFileAttributeView implements FileAttributeView {

	final CryptoPath cleartextPath;
	final LinkOption[] linkOptions;
	final OpenCryptoFiles openCryptoFiles;
	private final CryptoPathMapper pathMapper;
	private final Symlinks symlinks;
	private final ReadonlyFlag readonlyFlag;

	AbstractCryptoFileAttributeView(CryptoPath cleartextPath, CryptoPathMapper pathMapper, LinkOption[] linkOptions, Symlinks symlinks, OpenCryptoFiles openCryptoFiles, ReadonlyFlag readonlyFlag) {
		this.cleartextPath = cleartextPath;
		this.pathMapper = pathMapper;
		this.linkOptions = linkOptions;
		this.symlinks = symlinks;
		this.openCryptoFiles = openCryptoFiles;
		this.readonlyFlag = readonlyFlag;
	}

	Path ciphertextPath() throws IOException {
		// The path is resolved on every call, so the view follows renames and link changes made
		// after it was created.
		CryptoPath path = AttributeProvider.resolve(symlinks, cleartextPath, linkOptions);
		return AttributeProvider.ciphertextPath(pathMapper, path, pathMapper.getCiphertextFileType(path));
	}

	public UserPrincipal getOwner() throws IOException {
		return Files.getOwner(ciphertextPath());
	}

	public void setOwner(UserPrincipal owner) throws IOException {
		writableView(FileOwnerAttributeView.class).setOwner(owner);
	}

	<V extends FileAttributeView> V writableView(Class<V> type) throws IOException {
		readonlyFlag.assertWritable();
		// Files.getFileAttributeView returns null when the store lacks that view type, which
		// becomes UnsupportedOperationException here.
		V view = Files.getFileAttributeView(ciphertextPath(), type);
		if (view == null) {
			throw new UnsupportedOperationException("The vault's store has no " + type.getSimpleName());
		}
		return view;
	}
}
