/*
 * Implements the NIO FileSystemProvider for the cryptofs scheme. The constructor builds the
 * singleton component once and keeps its registry of open file systems together with the move and
 * copy operations that work across file systems. A URI is parsed into a vault path and an inner
 * path, and the registry creates or looks up the file system for that vault. Each path-based
 * operation casts its argument to an absolute CryptoPath and delegates to that path's own file
 * system. The static initialize() prepares a vault on disk, which newFileSystem() can open later.
 */
package org.ixrato.cryptofs;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.WRITE;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.AccessMode;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NotDirectoryException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.spi.FileSystemProvider;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import org.ixrato.cryptolib.api.Cryptor;
import org.ixrato.cryptolib.api.CryptorProvider;
import org.ixrato.cryptolib.api.Masterkey;

public class CryptoFileSystemProvider extends FileSystemProvider {

	private final CryptoFileSystems fileSystems;
	private final MoveOperation moveOperation;
	private final CopyOperation copyOperation;

	public CryptoFileSystemProvider() {
		// Each provider instance gets one SecureRandom, bound into the component and available to
		// everything the component builds.
		CryptoFileSystemProviderComponent component = DaggerCryptoFileSystemProviderComponent.builder().csprng(new SecureRandom()).build();
		this.fileSystems = component.fileSystems();
		this.moveOperation = component.moveOperation();
		this.copyOperation = component.copyOperation();
	}

	public static CryptoFileSystem newFileSystem(Path pathToVault, CryptoFileSystemProperties properties) throws IOException {
		// Goes through FileSystems so the JDK locates a provider by the URI scheme. The properties
		// travel as the env map and are unwrapped again by wrap() in the instance method.
		return (CryptoFileSystem) FileSystems.newFileSystem(CryptoFileSystemUri.create(pathToVault), properties, CryptoFileSystemProvider.class.getClassLoader());
	}

	public static void initialize(Path pathToVault, CryptoFileSystemProperties properties, URI keyId) throws IOException {
		if (!Files.isDirectory(pathToVault)) {
			throw new NotDirectoryException(pathToVault.toString());
		}
		// The key and the cryptor are both closed when this block ends, whether initialization
		// succeeds or fails.
		try (Masterkey key = properties.keyLoader().loadKey(keyId); Cryptor cryptor = CryptorProvider.provide(key, new SecureRandom())) {
			String token = VaultConfig.createNew().build().toToken(keyId.toString(), key.getEncoded());
			// CREATE_NEW makes this throw FileAlreadyExistsException if a config file of that name
			// already exists, so an existing config is never overwritten.
			Files.writeString(pathToVault.resolve(properties.vaultConfigFilename()), token, US_ASCII, CREATE_NEW, WRITE);
			// The content root is derived from the cryptor for this key. CryptoFileSystems.create
			// later requires this same directory to exist.
			Files.createDirectories(CryptoFileSystems.contentRoot(pathToVault, cryptor));
		}
	}

	/**
	 * Relative paths are made absolute. Arguments that are not CryptoPaths throw
	 * ProviderMismatchException.
	 */
	private static CryptoPath cast(Path path) {
		return CryptoPath.castToAbsolute(path);
	}

	@Override
	public String getScheme() {
		return CryptoFileSystemUri.URI_SCHEME;
	}

	@Override
	public CryptoFileSystem newFileSystem(URI uri, Map<String, ?> env) throws IOException {
		return fileSystems.create(this, CryptoFileSystemUri.parse(uri).pathToVault(), CryptoFileSystemProperties.wrap(env));
	}

	@Override
	public CryptoFileSystem getFileSystem(URI uri) {
		// Throws FileSystemNotFoundException when no file system is open for that vault.
		return fileSystems.get(CryptoFileSystemUri.parse(uri).pathToVault());
	}

	@Override
	public Path getPath(URI uri) {
		// The inner path from the URI is interpreted by the file system of the vault named in the
		// URI.
		return getFileSystem(uri).getPath(CryptoFileSystemUri.parse(uri).pathInsideVault());
	}

	@Override
	public SeekableByteChannel newByteChannel(Path path, Set<? extends OpenOption> options, FileAttribute<?>... attrs) throws IOException {
		// Every byte channel opened through this provider is a file channel.
		return newFileChannel(path, options, attrs);
	}

	@Override
	public FileChannel newFileChannel(Path path, Set<? extends OpenOption> options, FileAttribute<?>... attrs) throws IOException {
		CryptoPath p = cast(path);
		return p.getFileSystem().newFileChannel(p, options, attrs);
	}

	@Override
	public DirectoryStream<Path> newDirectoryStream(Path dir, DirectoryStream.Filter<? super Path> filter) throws IOException {
		return cast(dir).getFileSystem().newDirectoryStream((CryptoPath) dir, filter);
	}

	@Override
	public void createDirectory(Path dir, FileAttribute<?>... attrs) throws IOException {
		CryptoPath p = cast(dir);
		p.getFileSystem().createDirectory(p, attrs);
	}

	@Override
	public void createSymbolicLink(Path link, Path target, FileAttribute<?>... attrs) throws IOException {
		CryptoPath p = cast(link);
		p.getFileSystem().createSymbolicLink(p, target, attrs);
	}

	@Override
	public Path readSymbolicLink(Path link) throws IOException {
		CryptoPath p = cast(link);
		return p.getFileSystem().readSymbolicLink(p);
	}

	@Override
	public void delete(Path path) throws IOException {
		CryptoPath p = cast(path);
		p.getFileSystem().delete(p);
	}

	@Override
	public void copy(Path source, Path target, CopyOption... options) throws IOException {
		CryptoPath src = cast(source);
		CryptoPath dst = cast(target);
		// Compares references, so only the same open instance counts as the same file system.
		// Paths in two different vaults go through copyOperation.
		if (src.getFileSystem() == dst.getFileSystem()) {
			src.getFileSystem().copy(src, dst, options);
		} else {
			copyOperation.copy(src, dst, options);
		}
	}

	@Override
	public void move(Path source, Path target, CopyOption... options) throws IOException {
		CryptoPath src = cast(source);
		CryptoPath dst = cast(target);
		// Uses the same rule as copy: a move within one open file system is delegated to it, and a
		// move between vaults goes to moveOperation.
		if (src.getFileSystem() == dst.getFileSystem()) {
			src.getFileSystem().move(src, dst, options);
		} else {
			moveOperation.move(src, dst, options);
		}
	}

	@Override
	public boolean isSameFile(Path path, Path path2) throws IOException {
		// Equal paths count as the same file without any I/O. Otherwise both paths must belong to
		// the same file system and have equal real paths, and computing a real path can throw
		// IOException.
		return path.equals(path2) || path.getFileSystem() == path2.getFileSystem() && path.toRealPath().equals(path2.toRealPath());
	}

	@Override
	public boolean isHidden(Path path) throws IOException {
		CryptoPath p = cast(path);
		return p.getFileSystem().isHidden(p);
	}

	@Override
	public FileStore getFileStore(Path path) throws IOException {
		// The store depends only on the file system, not on which path in it is given.
		return cast(path).getFileSystem().getFileStore();
	}

	@Override
	public void checkAccess(Path path, AccessMode... modes) throws IOException {
		CryptoPath p = cast(path);
		p.getFileSystem().checkAccess(p, modes);
	}

	@Override
	public <V extends FileAttributeView> V getFileAttributeView(Path path, Class<V> type, LinkOption... options) {
		CryptoPath p = cast(path);
		return p.getFileSystem().getFileAttributeView(p, type, options);
	}

	@Override
	public <A extends BasicFileAttributes> A readAttributes(Path path, Class<A> type, LinkOption... options) throws IOException {
		CryptoPath p = cast(path);
		return p.getFileSystem().readAttributes(p, type, options);
	}

	@Override
	public Map<String, Object> readAttributes(Path path, String attributes, LinkOption... options) throws IOException {
		CryptoPath p = cast(path);
		return p.getFileSystem().readAttributes(p, attributes, options);
	}

	@Override
	public void setAttribute(Path path, String attribute, Object value, LinkOption... options) throws IOException {
		CryptoPath p = cast(path);
		p.getFileSystem().setAttribute(p, attribute, value, options);
	}

}
