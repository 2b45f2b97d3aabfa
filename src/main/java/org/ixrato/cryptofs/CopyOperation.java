/*
 * Copies one node from a path in one vault to a path that may lie in another, using the standard
 * Files API so that each side encrypts or decrypts its own data. It reads the source attributes,
 * clears or checks the target, and then recreates a directory without its entries, a symbolic
 * link, or the file bytes. It can also copy the three timestamps.
 */
package org.ixrato.cryptofs;

import javax.inject.Inject;
import javax.inject.Singleton;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.CopyOption;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.List;

import static java.nio.file.LinkOption.NOFOLLOW_LINKS;
import static java.nio.file.StandardCopyOption.COPY_ATTRIBUTES;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.WRITE;

@Singleton
class CopyOperation {

	@Inject
	CopyOperation() {
	}

	// between two vaults, through cleartext streams
	void copy(CryptoPath source, CryptoPath target, CopyOption... options) throws IOException {
		List<CopyOption> opts = Arrays.asList(options);
		// NOFOLLOW_LINKS decides whether a symbolic source is copied as a link or followed to the
		// node it points at.
		LinkOption[] linkOptions = opts.contains(NOFOLLOW_LINKS) ? new LinkOption[]{NOFOLLOW_LINKS} : new LinkOption[0];
		BasicFileAttributes attrs = Files.readAttributes(source, BasicFileAttributes.class, linkOptions);
		// REPLACE_EXISTING deletes any target first; without it, an existing target, even a
		// dangling link, fails the copy.
		if (opts.contains(REPLACE_EXISTING)) {
			Files.deleteIfExists(target);
		} else if (Files.exists(target, NOFOLLOW_LINKS)) {
			throw new FileAlreadyExistsException(target.toString());
		}
		if (attrs.isDirectory()) {
			// Only the directory itself is created; its entries are not copied.
			Files.createDirectory(target);
		} else if (attrs.isSymbolicLink()) {
			Files.createSymbolicLink(target, Files.readSymbolicLink(source));
		} else {
			// CREATE_NEW fails if something appeared at the target after the check above.
			try (InputStream in = Files.newInputStream(source); OutputStream out = Files.newOutputStream(target, CREATE_NEW, WRITE)) {
				in.transferTo(out);
			}
		}
		if (opts.contains(COPY_ATTRIBUTES)) {
			// Times are set with NOFOLLOW_LINKS, so a copied link gets its own times and its
			// target is left unchanged.
			Files.getFileAttributeView(target, BasicFileAttributeView.class, NOFOLLOW_LINKS).setTimes(attrs.lastModifiedTime(), attrs.lastAccessTime(), attrs.creationTime());
		}
	}
}
