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
import java.util.EnumSet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.WRITE;

@CryptoFileSystemScoped
public class Symlinks {

	private static final int MAX_TARGET_SIZE = 32 * 1024;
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
		CiphertextFilePath node = cryptoPathMapper.getCiphertextFilePath(link);
		try {
			Files.createDirectory(node.getRawPath());
		} catch (FileAlreadyExistsException e) {
			throw new FileAlreadyExistsException(link.toString());
		}
		node.persistLongFileName();
		openCryptoFiles.writeCiphertextFile(node.getSymlinkFilePath(), EffectiveOpenOptions.from(EnumSet.of(CREATE_NEW, WRITE), readonlyFlag), UTF_8.encode(target.toString()));
	}

	public CryptoPath readSymbolicLink(CryptoPath link) throws IOException {
		if (cryptoPathMapper.getCiphertextFileType(link) != CiphertextFileType.SYMLINK) {
			throw new NotLinkException(link.toString());
		}
		Path file = cryptoPathMapper.getCiphertextFilePath(link).getSymlinkFilePath();
		ByteBuffer target = openCryptoFiles.readCiphertextFile(file, EffectiveOpenOptions.from(EnumSet.of(READ), readonlyFlag), MAX_TARGET_SIZE);
		return link.getFileSystem().getPath(UTF_8.decode(target).toString());
	}

	public CryptoPath resolveRecursively(CryptoPath path) throws IOException {
		CryptoPath current = path;
		for (int hops = 0; ; hops++) {
			try {
				if (cryptoPathMapper.getCiphertextFileType(current) != CiphertextFileType.SYMLINK) {
					return current;
				}
			} catch (NoSuchFileException e) {
				return current;
			}
			if (hops == MAX_HOPS) {
				throw new FileSystemLoopException(path.toString());
			}
			CryptoPath target = readSymbolicLink(current);
			current = (target.isAbsolute() ? target : current.toAbsolutePath().getParent().resolve(target)).normalize();
		}
	}
}
