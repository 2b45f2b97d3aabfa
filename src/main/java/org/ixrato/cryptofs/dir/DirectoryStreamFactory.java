/*
 * Opens cleartext directory streams for a file system and tracks them while open. The resolved
 * directory is mapped to its ciphertext directory and id, that directory is opened, and the
 * subcomponent builds the stream. The stream's onClose removes it from the tracked set. Closing
 * the factory refuses new streams and closes each open one, throwing the first failure after all
 * were tried.
 */
package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;
import org.ixrato.cryptofs.common.FinallyUtil;

import javax.inject.Inject;
import java.io.Closeable;
import java.io.IOException;
import java.nio.file.ClosedFileSystemException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@CryptoFileSystemScoped
public class DirectoryStreamFactory implements Closeable {

	private final CryptoPathMapper cryptoPathMapper;
	/**
	 * Reused for every stream; each call rebinds all instances before build.
	 */
	private final DirectoryStreamComponent.Builder builder;
	private final Set<CryptoDirectoryStream> streams = ConcurrentHashMap.newKeySet();
	/**
	 * Guarded by this object's monitor, as both public methods are synchronized.
	 */
	private boolean closed;

	@Inject
	public DirectoryStreamFactory(CryptoPathMapper cryptoPathMapper, DirectoryStreamComponent.Builder builder) {
		this.cryptoPathMapper = cryptoPathMapper;
		this.builder = builder;
	}

	public synchronized CryptoDirectoryStream newDirectoryStream(CryptoPath cleartextDir, CryptoPath resolvedDir, DirectoryStream.Filter<? super Path> filter) throws IOException {
		if (closed) {
			throw new ClosedFileSystemException();
		}
		var dir = cryptoPathMapper.getCiphertextDir(resolvedDir);
		CryptoDirectoryStream stream = builder //
				.cleartextPath(cleartextDir) //
				.dirId(dir.dirId()) //
				.ciphertextDirectoryStream(Files.newDirectoryStream(dir.path())) //
				.filter(filter) //
				.onClose(streams::remove) //
				.build() //
				.directoryStream();
		streams.add(stream);
		return stream;
	}

	@Override
	public synchronized void close() throws IOException {
		closed = true;
		// Copied to an array first, because each close removes its stream from the set through
		// onClose.
		new FinallyUtil().guaranteeInvocationOf(streams.toArray(new Closeable[0]));
	}
}
