/*
 * Reads attributes for a cleartext path in four steps. It resolves symlinks as the link options
 * ask, maps the result to a ciphertext file type and path, and reads the real attributes there. It
 * then hands them to a fresh AttributeComponent, which wraps them in cleartext terms. The two
 * static helpers take their collaborators as arguments, so they hold no state of their own.
 */
package org.ixrato.cryptofs.attr;

import org.ixrato.cryptofs.CiphertextFilePath;
import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.Symlinks;
import org.ixrato.cryptofs.common.CiphertextFileType;

import javax.inject.Inject;
import javax.inject.Provider;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;

@CryptoFileSystemScoped
public class AttributeProvider {

	private final Provider<AttributeComponent.Builder> attributeComponentBuilderProvider;
	private final CryptoPathMapper pathMapper;
	private final Symlinks symlinks;

	@Inject
	AttributeProvider(Provider<AttributeComponent.Builder> attributeComponentBuilderProvider, CryptoPathMapper pathMapper, Symlinks symlinks) {
		this.attributeComponentBuilderProvider = attributeComponentBuilderProvider;
		this.pathMapper = pathMapper;
		this.symlinks = symlinks;
	}

	public <A extends BasicFileAttributes> A readAttributes(CryptoPath cleartextPath, Class<A> type, LinkOption... options) throws IOException {
		// Resolution must come first, because the file type and the ciphertext path depend on the
		// path the links lead to.
		CryptoPath path = resolve(symlinks, cleartextPath, options);
		CiphertextFileType fileType = pathMapper.getCiphertextFileType(path);
		Path ciphertextPath = ciphertextPath(pathMapper, path, fileType);
		// the vault's own store throws UnsupportedOperationException for types it lacks
		A ciphertextAttributes = Files.readAttributes(ciphertextPath, type);
		// Each call gets a new builder and therefore its own scoped graph, so the open-file lookup
		// and the wrapper are built fresh for this path.
		AttributeComponent component = attributeComponentBuilderProvider.get()
				.ciphertextPath(ciphertextPath)
				.ciphertextFileType(fileType)
				.ciphertextAttributes(ciphertextAttributes)
				.build();
		// Only an IllegalArgumentException raised while building the wrapper becomes a
		// FileSystemException that names the cleartext path; IOExceptions from the steps above
		// pass through unchanged.
		try {
			return type.cast(component.attributes());
		} catch (IllegalArgumentException e) { // a damaged file's ciphertext size
			throw new FileSystemException(cleartextPath.toString(), null, e.getMessage());
		}
	}

	static CryptoPath resolve(Symlinks symlinks, CryptoPath path, LinkOption... options) throws IOException {
		// NOFOLLOW_LINKS resolves only the parent, so a link as the last element is reported as
		// the link itself. Otherwise, including when no options are given, the whole chain is
		// followed.
		return Arrays.asList(options).contains(LinkOption.NOFOLLOW_LINKS) ? symlinks.resolveParent(path) : symlinks.resolveRecursively(path);
	}

	// a directory: its content folder; a link: its symlink.c9r
	static Path ciphertextPath(CryptoPathMapper pathMapper, CryptoPath path, CiphertextFileType type) throws IOException {
		if (type == CiphertextFileType.DIRECTORY) {
			return pathMapper.getCiphertextDir(path).path();
		}
		// FILE and SYMLINK share this lookup; the type then chooses which of its two paths is
		// returned.
		CiphertextFilePath filePath = pathMapper.getCiphertextFilePath(path);
		return type == CiphertextFileType.FILE ? filePath.getFilePath() : filePath.getSymlinkFilePath();
	}
}
