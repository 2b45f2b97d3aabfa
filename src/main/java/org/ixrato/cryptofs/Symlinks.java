/*
 * Creates, reads and resolves symbolic links inside the vault. A link is a ciphertext node folder
 * holding an encrypted symlink file with the UTF-8 target, written and read through
 * OpenCryptoFiles. resolveRecursively walks a path element by element and splices each link's
 * target into the remaining names. resolveParent uses it for all but the last element, and both
 * rely on CryptoPathMapper to tell links apart.
 */
package org.ixrato.cryptofs;

import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotLinkException;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.Objects;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.WRITE;

@CryptoFileSystemScoped
public class Symlinks {

	/**
	 * Largest target size, in bytes, passed to readCiphertextFile.
	 */
	private static final int MAX_TARGET_SIZE = 32 * 1024;
	/**
	 * Number of links one resolution may follow before it is treated as a loop.
	 */
	private static final int MAX_HOPS = 40;

	final CryptoPathMapper cryptoPathMapper;
	private final OpenCryptoFiles openCryptoFiles;
	private final ReadonlyFlag readonlyFlag;

	@Inject
	Symlinks(CryptoPathMapper cryptoPathMapper, LongFileNameProvider longFileNameProvider, OpenCryptoFiles openCryptoFiles, ReadonlyFlag readonlyFlag) {
		this.cryptoPathMapper = cryptoPathMapper;
		this.openCryptoFiles = openCryptoFiles;
		this.readonlyFlag = readonlyFlag;
	}

	public void createSymbolicLink(CryptoPath link, Path target, FileAttribute<?>... attrs) throws IOException {
		readonlyFlag.assertWritable();
		// The root always exists, so linking there reports it as already existing.
		if (link.getNameCount() == 0) {
			throw new FileAlreadyExistsException(link.toString());
		}
		CiphertextFilePath node = cryptoPathMapper.getCiphertextFilePath(link);
		try {
			// An existing node at the raw path makes this fail, reported under the cleartext name.
			Files.createDirectory(node.getRawPath());
		} catch (FileAlreadyExistsException e) {
			throw new FileAlreadyExistsException(link.toString());
		}
		node.persistLongFileName();
		// CREATE_NEW fails if a symlink file is already there; the target is stored as its path
		// string, so relative targets stay relative.
		openCryptoFiles.writeCiphertextFile(node.getSymlinkFilePath(), EffectiveOpenOptions.from(EnumSet.of(CREATE_NEW, WRITE), readonlyFlag), UTF_8.encode(target.toString()));
	}

	public CryptoPath readSymbolicLink(CryptoPath link) throws IOException {
		// The node lookup runs first, so a missing link throws NoSuchFileException rather than
		// NotLinkException.
		if (cryptoPathMapper.getCiphertextFileType(link) != CiphertextFileType.SYMLINK) {
			throw new NotLinkException(link.toString());
		}
		Path file = cryptoPathMapper.getCiphertextFilePath(link).getSymlinkFilePath();
		ByteBuffer target = openCryptoFiles.readCiphertextFile(file, EffectiveOpenOptions.from(EnumSet.of(READ), readonlyFlag), MAX_TARGET_SIZE);
		// The target becomes a path of the same file system without being resolved.
		return link.getFileSystem().getPath(UTF_8.decode(target).toString());
	}

	// follows links in every element of the path, as the JDK does when it opens a file
	public CryptoPath resolveRecursively(CryptoPath path) throws IOException {
		Deque<Path> names = new ArrayDeque<>();
		path.toAbsolutePath().normalize().forEach(names::add);
		CryptoPath current = path.toAbsolutePath().getRoot();
		// Example: for /a/b/c where /a/b links to x, current reaches /a, x plus the remaining c
		// becomes the queue, current stays /a, and the result is /a/x/c if nothing else links.
		for (int hops = 0; !names.isEmpty(); ) {
			String name = names.pop().toString();
			// '..' can still come from targets spliced in later; at the root it stays at the root.
			CryptoPath next = name.equals("..") ? Objects.requireNonNullElse(current.getParent(), current) : current.resolve(name);
			if (!isSymlink(next)) {
				current = next;
			} else if (hops++ == MAX_HOPS) {
				throw new FileSystemLoopException(path.toString());
			} else {
				CryptoPath target = readSymbolicLink(next).normalize();
				Deque<Path> rest = new ArrayDeque<>();
				target.forEach(rest::add);
				rest.addAll(names);
				names = rest;
				// An absolute target restarts from the root; a relative one continues from the
				// link's parent, since current was not advanced to the link.
				current = target.isAbsolute() ? current.getRoot() : current;
			}
		}
		return current;
	}

	// follows links in every element but the last
	public CryptoPath resolveParent(CryptoPath path) throws IOException {
		CryptoPath abs = path.toAbsolutePath().normalize();
		// The last element is kept as is, so a link itself can be addressed; the root has no
		// parent and is returned normalized.
		return abs.getParent() == null ? abs : resolveRecursively(abs.getParent()).resolve(abs.getFileName());
	}

	/**
	 * A missing node counts as not a link, so resolution continues through names that do not exist
	 * yet.
	 */
	private boolean isSymlink(CryptoPath path) throws IOException {
		try {
			return cryptoPathMapper.getCiphertextFileType(path) == CiphertextFileType.SYMLINK;
		} catch (NoSuchFileException e) {
			return false;
		}
	}
}
