/*
 * Implements the vault file system by mapping each cleartext path to ciphertext paths in the vault
 * folder and doing the real file work there. Public operations first check that the system is
 * open, and writing operations also check the read-only flag. They then resolve symbolic links,
 * either fully or for the parent only, before asking the path mapper for the node type and
 * ciphertext locations. Open files, directory streams and the cryptor are released together on
 * close, which also removes the system from CryptoFileSystems. For shortened nodes, create, move
 * and delete also add or remove the node folder and the stored long name.
 */
package org.ixrato.cryptofs;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.WRITE;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.AccessDeniedException;
import java.nio.file.AccessMode;
import java.nio.file.ClosedFileSystemException;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileStore;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.ixrato.cryptofs.attr.AttributeByNameProvider;
import org.ixrato.cryptofs.attr.AttributeProvider;
import org.ixrato.cryptofs.attr.AttributeViewProvider;
import org.ixrato.cryptofs.common.CiphertextFileType;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.common.FinallyUtil;
import org.ixrato.cryptofs.dir.CiphertextDirectoryDeleter;
import org.ixrato.cryptofs.dir.DirectoryStreamFactory;
import org.ixrato.cryptofs.fh.OpenCryptoFiles;
import org.ixrato.cryptolib.api.Cryptor;

@CryptoFileSystemScoped
public class CryptoFileSystemImpl extends CryptoFileSystem {

	private final CryptoFileSystemProvider provider;
	private final CryptoFileSystems cryptoFileSystems;
	private final Path pathToVault;
	private final Cryptor cryptor;
	private final CryptoFileStore fileStore;
	private final CryptoFileSystemStats stats;
	private final CryptoPathMapper cryptoPathMapper;
	private final CryptoPathFactory cryptoPathFactory;
	private final PathMatcherFactory pathMatcherFactory;
	private final DirectoryStreamFactory directoryStreamFactory;
	private final DirectoryIdProvider dirIdProvider;
	private final AttributeProvider fileAttributeProvider;
	private final AttributeByNameProvider fileAttributeByNameProvider;
	private final AttributeViewProvider fileAttributeViewProvider;
	private final OpenCryptoFiles openCryptoFiles;
	private final Symlinks symlinks;
	private final FinallyUtil finallyUtil;
	private final CiphertextDirectoryDeleter ciphertextDirDeleter;
	private final ReadonlyFlag readonlyFlag;
	/**
	 * Created once in the constructor; delete compares against it to refuse removing the root.
	 */
	private final CryptoPath rootPath;
	/**
	 * Volatile, so isOpen and assertOpen in other threads see a close without taking the lock.
	 */
	private volatile boolean open = true;

	@Inject
	public CryptoFileSystemImpl(CryptoFileSystemProvider provider, CryptoFileSystems cryptoFileSystems, Path pathToVault, Cryptor cryptor, CryptoFileStore fileStore, CryptoFileSystemStats stats, CryptoPathMapper cryptoPathMapper, CryptoPathFactory cryptoPathFactory, PathMatcherFactory pathMatcherFactory, DirectoryStreamFactory directoryStreamFactory, DirectoryIdProvider dirIdProvider, AttributeProvider fileAttributeProvider, AttributeByNameProvider fileAttributeByNameProvider, AttributeViewProvider fileAttributeViewProvider, OpenCryptoFiles openCryptoFiles, Symlinks symlinks, FinallyUtil finallyUtil, CiphertextDirectoryDeleter ciphertextDirDeleter, ReadonlyFlag readonlyFlag, CryptoFileSystemProperties properties) {
		this.provider = provider;
		this.cryptoFileSystems = cryptoFileSystems;
		this.pathToVault = pathToVault;
		this.cryptor = cryptor;
		this.fileStore = fileStore;
		this.stats = stats;
		this.cryptoPathMapper = cryptoPathMapper;
		this.cryptoPathFactory = cryptoPathFactory;
		this.pathMatcherFactory = pathMatcherFactory;
		this.directoryStreamFactory = directoryStreamFactory;
		this.dirIdProvider = dirIdProvider;
		this.fileAttributeProvider = fileAttributeProvider;
		this.fileAttributeByNameProvider = fileAttributeByNameProvider;
		this.fileAttributeViewProvider = fileAttributeViewProvider;
		this.openCryptoFiles = openCryptoFiles;
		this.symlinks = symlinks;
		this.finallyUtil = finallyUtil;
		this.ciphertextDirDeleter = ciphertextDirDeleter;
		this.readonlyFlag = readonlyFlag;
		// Assigned last, after every other field is set, because the path factory receives this
		// object while it is still being built.
		this.rootPath = cryptoPathFactory.rootFor(this);
	}

	@Override
	public Path getPathToVault() {
		return pathToVault;
	}

	/**
	 * Needs an open system, unlike getPathToVault and provider, which still answer after close.
	 */
	@Override
	public CryptoFileSystemStats getStats() {
		assertOpen();
		return stats;
	}

	@Override
	public CryptoFileSystemProvider provider() {
		return provider;
	}

	@Override
	public synchronized void close() throws IOException {
		// The flag is cleared before cleanup so later calls do nothing and new operations fail
		// with ClosedFileSystemException; cleanup covers open files, directory streams, the
		// cryptor and the registry entry, in that order.
		if (open) {
			open = false;
			finallyUtil.guaranteeInvocationOf(openCryptoFiles::close, directoryStreamFactory::close, cryptor::destroy, () -> cryptoFileSystems.remove(this));
		}
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	/**
	 * Reports only the vault flag; the file store also counts a read-only native store.
	 */
	@Override
	public boolean isReadOnly() {
		return readonlyFlag.isSet();
	}

	@Override
	public String getSeparator() {
		return Constants.SEPARATOR;
	}

	@Override
	public Iterable<Path> getRootDirectories() {
		assertOpen();
		return Set.of(rootPath);
	}

	@Override
	public Iterable<FileStore> getFileStores() {
		assertOpen();
		return Set.of(fileStore);
	}

	@Override
	public Set<String> supportedFileAttributeViews() {
		assertOpen();
		// Of the four view names, only those the store supports are returned; with no native store
		// the result is just basic.
		return Stream.of("basic", "posix", "dos", "owner").filter(fileStore::supportsFileAttributeView).collect(Collectors.toUnmodifiableSet());
	}

	@Override
	public CryptoPath getPath(String first, String... more) {
		assertOpen();
		return cryptoPathFactory.getPath(this, first, more);
	}

	@Override
	public PathMatcher getPathMatcher(String syntaxAndPattern) {
		assertOpen();
		return pathMatcherFactory.pathMatcherFrom(syntaxAndPattern);
	}

	@Override
	public UserPrincipalLookupService getUserPrincipalLookupService() {
		throw new UnsupportedOperationException();
	}

	@Override
	public WatchService newWatchService() {
		throw new UnsupportedOperationException();
	}

	public void assertOpen() {
		if (!open) {
			throw new ClosedFileSystemException();
		}
	}

	public CryptoFileStore getFileStore() {
		assertOpen();
		return fileStore;
	}

	/**
	 * Opens a channel on a cleartext file. A missing file is allowed only when the options are
	 * writable and include CREATE or CREATE_NEW, and its parent must then be a directory. An
	 * existing node must be a plain file unless CREATE_NEW is set, and CREATE_NEW fails on any
	 * existing node; for example, a directory opened without CREATE_NEW gives "Is a directory",
	 * and with CREATE_NEW gives FileAlreadyExistsException.
	 */
	public FileChannel newFileChannel(CryptoPath cleartextPath, Set<? extends OpenOption> optionsSet, FileAttribute<?>... attrs) throws IOException {
		assertOpen();
		EffectiveOpenOptions options = EffectiveOpenOptions.from(optionsSet, readonlyFlag);
		// With NOFOLLOW_LINKS or CREATE_NEW, only the parent is resolved, so a link at the name
		// itself is treated as the node.
		CryptoPath path = options.noFollowLinks() || options.createNew() ? symlinks.resolveParent(cleartextPath) : symlinks.resolveRecursively(cleartextPath);
		CiphertextFileType type = typeOrNull(path);
		if (type == null) {
			// Read-only options, or writable ones without either create option, give
			// NoSuchFileException for a missing file.
			if (!options.writable() || !options.create() && !options.createNew()) {
				throw new NoSuchFileException(path.toString());
			}
			// A new file needs a directory as its parent; the root has no parent and passes.
			assertParentDir(path);
		} else if (type != CiphertextFileType.FILE && !options.createNew()) {
			throw new FileSystemException(path.toString(), null, type == CiphertextFileType.DIRECTORY ? "Is a directory" : "Is a symbolic link");
		} else if (options.createNew()) {
			// Reached when CREATE_NEW is set and any node exists, whatever its type.
			throw new FileAlreadyExistsException(path.toString());
		}
		CiphertextFilePath ciphertextPath = cryptoPathMapper.getCiphertextFilePath(path);
		if (type == null) {
			// For a new file with a long name, the node folder and stored name are made before the
			// channel creates the content file inside that folder.
			createShortenedNode(ciphertextPath);
		}
		// The channel is opened through the OpenCryptoFiles entry for the content path, the same
		// key that delete and move later update.
		return openCryptoFiles.getOrCreate(ciphertextPath.getFilePath()).newFileChannel(options, attrs);
	}

	/**
	 * Resolves links fully, so a link to a directory can be listed; anything that is not a
	 * directory, including a link to a file, gives NotDirectoryException, and a missing path fails
	 * in the mapper lookup.
	 */
	public DirectoryStream<Path> newDirectoryStream(CryptoPath cleartextDir, DirectoryStream.Filter<? super Path> filter) throws IOException {
		assertOpen();
		CryptoPath dir = symlinks.resolveRecursively(cleartextDir.toAbsolutePath());
		if (cryptoPathMapper.getCiphertextFileType(dir) != CiphertextFileType.DIRECTORY) {
			throw new NotDirectoryException(cleartextDir.toString());
		}
		return directoryStreamFactory.newDirectoryStream(cleartextDir, dir, filter);
	}

	/**
	 * Creates a directory as a node folder holding a file with a new random id, plus a separate
	 * content folder located from that id. Only the parent is resolved, and any existing node at
	 * the name, even a dangling link, gives FileAlreadyExistsException.
	 */
	public void createDirectory(CryptoPath cleartextDir, FileAttribute<?>... attrs) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		cleartextDir = symlinks.resolveParent(cleartextDir);
		assertParentDir(cleartextDir);
		if (typeOrNull(cleartextDir) != null) {
			throw new FileAlreadyExistsException(cleartextDir.toString());
		}
		CiphertextFilePath ciphertextPath = cryptoPathMapper.getCiphertextFilePath(cleartextDir);
		Path dirFile = ciphertextPath.getDirFilePath();
		// The node folder is created before its long name and id file are written into it.
		Files.createDirectory(ciphertextPath.getRawPath());
		ciphertextPath.persistLongFileName();
		// CREATE_NEW makes the write fail rather than overwrite an existing id file.
		Files.writeString(dirFile, UUID.randomUUID().toString(), US_ASCII, CREATE_NEW, WRITE);
		Path contentDir = cryptoPathMapper.resolveDirectory(dirFile);
		// Parents are created first because the content folder may sit under folders that do not
		// exist yet; the caller's attributes apply only to the content folder.
		Files.createDirectories(contentDir.getParent());
		Files.createDirectory(contentDir, attrs);
	}

	/**
	 * Deletes the node at the name itself, with only the parent resolved, so deleting a link
	 * removes the link and not its target; a missing node fails in the mapper lookup.
	 */
	public void delete(CryptoPath cleartextPath) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		cleartextPath = symlinks.resolveParent(cleartextPath);
		// Comparing after resolution also catches paths that resolve to the root.
		if (cleartextPath.equals(rootPath)) {
			throw new FileSystemException(cleartextPath.toString(), null, "The root can not be deleted");
		}
		CiphertextFileType type = cryptoPathMapper.getCiphertextFileType(cleartextPath);
		CiphertextFilePath ciphertextPath = cryptoPathMapper.getCiphertextFilePath(cleartextPath);
		// Directory: content folder, id file, cached id, then node folder. Link: link file, then
		// node folder. File: content file, then its open-file entry.
		switch (type) {
			case DIRECTORY -> {
				Path dirFile = ciphertextPath.getDirFilePath();
				ciphertextDirDeleter.deleteCiphertextDirIncludingNonCiphertextFiles(cryptoPathMapper.getCiphertextDir(cleartextPath).path(), cleartextPath);
				Files.delete(dirFile);
				dirIdProvider.delete(dirFile);
				deleteNodeFolder(ciphertextPath);
			}
			case SYMLINK -> {
				Files.delete(ciphertextPath.getSymlinkFilePath());
				deleteNodeFolder(ciphertextPath);
			}
			case FILE -> {
				Files.delete(ciphertextPath.getFilePath());
				openCryptoFiles.delete(ciphertextPath.getFilePath());
				// A plain file has no node folder; its raw path was the content file deleted
				// above.
				if (ciphertextPath.isShortened()) {
					deleteNodeFolder(ciphertextPath);
				}
			}
		}
	}

	/**
	 * Copies within this vault. The source is followed unless NOFOLLOW_LINKS is given, and the
	 * target is resolved for its parent only. The source type is looked up before the equality
	 * test, so a missing source fails even when source and target are equal.
	 */
	public void copy(CryptoPath source, CryptoPath target, CopyOption... options) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		List<CopyOption> opts = Arrays.asList(options);
		CryptoPath src = opts.contains(LinkOption.NOFOLLOW_LINKS) ? symlinks.resolveParent(source) : symlinks.resolveRecursively(source);
		target = symlinks.resolveParent(target);
		CiphertextFileType type = cryptoPathMapper.getCiphertextFileType(src);
		// Copying a node onto itself, either as given or after resolving links, does nothing.
		if (source.equals(target) || src.equals(target)) {
			return;
		}
		// The target's parent must be a directory; an existing target is deleted only with
		// REPLACE_EXISTING.
		prepareTarget(target, opts);
		switch (type) {
			case SYMLINK -> symlinks.createSymbolicLink(target, symlinks.readSymbolicLink(src));
			case DIRECTORY -> createDirectory(target);
			case FILE -> { // through cleartext, so unsaved writes of an open source are copied too
				// Directories are copied empty; file bytes go through decrypting and encrypting
				// channels, so the target gets its own fresh encryption.
				try (FileChannel in = newFileChannel(src, Set.of()); FileChannel out = newFileChannel(target, Set.of(CREATE_NEW, WRITE))) {
					in.transferTo(0, Long.MAX_VALUE, out);
				}
			}
		}
		// Attributes are read from the resolved source without following it further, so a copied
		// link gets the link's own times.
		if (opts.contains(StandardCopyOption.COPY_ATTRIBUTES)) {
			BasicFileAttributes attrs = fileAttributeProvider.readAttributes(src, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
			fileAttributeViewProvider.getAttributeView(target, BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS).setTimes(attrs.lastModifiedTime(), attrs.lastAccessTime(), attrs.creationTime());
		}
	}

	/**
	 * Moves a node by renaming its ciphertext parts; both ends are resolved for the parent only,
	 * so a link moves as a link. The source type is looked up first, so a missing source fails
	 * even when source and target are equal.
	 */
	public void move(CryptoPath source, CryptoPath target, CopyOption... options) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		source = symlinks.resolveParent(source);
		target = symlinks.resolveParent(target);
		CiphertextFileType type = cryptoPathMapper.getCiphertextFileType(source);
		// Equality is tested before the subtree check, so moving a path onto itself is a no-op
		// rather than an error.
		if (source.equals(target)) {
			return;
		}
		// Rejects moving into one's own subtree, such as /a to /a/b; moving the root fails too,
		// since every absolute target starts with it.
		if (target.startsWith(source)) {
			throw new FileSystemException(source.toString(), target.toString(), "Can not move the root or a directory into itself");
		}
		List<CopyOption> opts = Arrays.asList(options);
		prepareTarget(target, opts);
		CiphertextFilePath src = cryptoPathMapper.getCiphertextFilePath(source);
		CiphertextFilePath dst = cryptoPathMapper.getCiphertextFilePath(target);
		CopyOption[] moveOptions = opts.contains(StandardCopyOption.ATOMIC_MOVE) ? new CopyOption[] {StandardCopyOption.ATOMIC_MOVE} : new CopyOption[0];
		// A file whose name is shortened on one side only changes shape between a plain file and a
		// node folder, so only the content file moves: the target folder is made if needed, and
		// any source folder is removed afterwards.
		if (type == CiphertextFileType.FILE && src.isShortened() != dst.isShortened()) {
			createShortenedNode(dst);
			Files.move(src.getFilePath(), dst.getFilePath(), moveOptions);
			if (src.isShortened()) {
				deleteNodeFolder(src);
			}
		} else {
			// The whole node moves by its raw path, so a shortened source carries its old stored
			// name along; that name is deleted, and the target's name is written only if the
			// target is shortened too.
			Files.move(src.getRawPath(), dst.getRawPath(), moveOptions);
			if (src.isShortened()) {
				Files.delete(dst.getInflatedNamePath());
			}
			dst.persistLongFileName();
		}
		// Caches keyed by ciphertext path follow the move: directory ids for directories and
		// open-file entries for files.
		if (type == CiphertextFileType.DIRECTORY) {
			dirIdProvider.move(src.getDirFilePath(), dst.getDirFilePath());
		} else if (type == CiphertextFileType.FILE) {
			openCryptoFiles.move(src.getFilePath(), dst.getFilePath());
		}
	}

	/**
	 * Follows links, and a missing node fails in the type lookup before any mode is checked.
	 */
	public void checkAccess(CryptoPath cleartextPath, AccessMode... modes) throws IOException {
		assertOpen();
		CryptoPath path = symlinks.resolveRecursively(cleartextPath);
		CiphertextFileType type = cryptoPathMapper.getCiphertextFileType(path);
		// WRITE is denied on a read-only vault even when the storage beneath it would allow it.
		if (readonlyFlag.isSet() && Arrays.asList(modes).contains(AccessMode.WRITE)) {
			throw new AccessDeniedException(cleartextPath.toString(), null, "Read-only file system");
		}
		// A directory is checked on its content folder and any other node on its content file,
		// using the storage's own provider.
		Path node = type == CiphertextFileType.DIRECTORY ? cryptoPathMapper.getCiphertextDir(path).path() : cryptoPathMapper.getCiphertextFilePath(path).getFilePath();
		node.getFileSystem().provider().checkAccess(node, modes);
	}

	/**
	 * Gives false without a DOS-capable store; otherwise it reads the DOS hidden flag.
	 */
	public boolean isHidden(CryptoPath cleartextPath) throws IOException {
		assertOpen();
		return fileStore.supportsFileAttributeView(DosFileAttributeView.class) && readAttributes(cleartextPath, DosFileAttributes.class).isHidden();
	}

	public <A extends BasicFileAttributes> A readAttributes(CryptoPath cleartextPath, Class<A> type, LinkOption... options) throws IOException {
		assertOpen();
		return fileAttributeProvider.readAttributes(cleartextPath, type, options);
	}

	public Map<String, Object> readAttributes(CryptoPath cleartextPath, String attributes, LinkOption... options) throws IOException {
		assertOpen();
		return fileAttributeByNameProvider.readAttributes(cleartextPath, attributes, options);
	}

	public void setAttribute(CryptoPath cleartextPath, String attribute, Object value, LinkOption... options) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		fileAttributeByNameProvider.setAttribute(cleartextPath, attribute, value, options);
	}

	public <V extends FileAttributeView> V getFileAttributeView(CryptoPath cleartextPath, Class<V> type, LinkOption... options) {
		assertOpen();
		// Returns null for a view type the store does not support, as the Files API does for
		// unavailable views.
		return fileStore.supportsFileAttributeView(type) ? fileAttributeViewProvider.getAttributeView(cleartextPath, type, options) : null;
	}

	public void createSymbolicLink(CryptoPath cleartextPath, Path target, FileAttribute<?>... attrs) throws IOException {
		assertOpen();
		readonlyFlag.assertWritable();
		// The link is created at the name itself; only its parent chain is resolved.
		symlinks.createSymbolicLink(symlinks.resolveParent(cleartextPath), target, attrs);
	}

	public CryptoPath readSymbolicLink(CryptoPath cleartextPath) throws IOException {
		assertOpen();
		return symlinks.readSymbolicLink(symlinks.resolveParent(cleartextPath));
	}

	/**
	 * Maps only NoSuchFileException to null, so callers can treat absence as one case; other I/O
	 * errors propagate.
	 */
	private CiphertextFileType typeOrNull(CryptoPath path) throws IOException {
		try {
			return cryptoPathMapper.getCiphertextFileType(path);
		} catch (NoSuchFileException e) {
			return null;
		}
	}

	/**
	 * The root has no parent and passes; a missing parent, or a parent that is not a directory,
	 * gives NoSuchFileException naming the parent.
	 */
	private void assertParentDir(CryptoPath path) throws IOException {
		CryptoPath parent = path.getParent();
		if (parent != null && typeOrNull(parent) != CiphertextFileType.DIRECTORY) {
			throw new NoSuchFileException(parent.toString());
		}
	}

	/**
	 * Replacing goes through delete, so the replaced node is removed under the same rules as an
	 * explicit delete.
	 */
	private void prepareTarget(CryptoPath target, List<CopyOption> options) throws IOException {
		assertParentDir(target);
		if (typeOrNull(target) != null) {
			if (!options.contains(StandardCopyOption.REPLACE_EXISTING)) {
				throw new FileAlreadyExistsException(target.toString());
			}
			delete(target);
		}
	}

	/**
	 * Does nothing for plain nodes; createDirectories also accepts an existing folder, so this
	 * step can be repeated.
	 */
	private void createShortenedNode(CiphertextFilePath ciphertextPath) throws IOException {
		if (ciphertextPath.isShortened()) {
			Files.createDirectories(ciphertextPath.getRawPath());
			ciphertextPath.persistLongFileName();
		}
	}

	/**
	 * The stored name is removed first because Files.delete fails on a folder that is not empty;
	 * for plain nodes only the raw path is deleted.
	 */
	private void deleteNodeFolder(CiphertextFilePath ciphertextPath) throws IOException {
		if (ciphertextPath.isShortened()) {
			Files.delete(ciphertextPath.getInflatedNamePath());
		}
		Files.delete(ciphertextPath.getRawPath());
	}

}
