package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.CryptoFileSystemScoped;
import org.ixrato.cryptofs.CryptoPath;
import org.ixrato.cryptofs.CryptoPathMapper;

import javax.inject.Inject;
import java.io.Closeable;
import java.io.IOException;
import java.nio.file.ClosedFileSystemException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@CryptoFileSystemScoped
public class DirectoryStreamFactory implements Closeable {

	private final CryptoPathMapper cryptoPathMapper;
	private final DirectoryStreamComponent.Builder builder;
	private final Set<CryptoDirectoryStream> streams = ConcurrentHashMap.newKeySet();
	private boolean closed;

	@Inject
	public DirectoryStreamFactory(CryptoPathMapper cryptoPathMapper, DirectoryStreamComponent.Builder builder) {
		this.cryptoPathMapper = cryptoPathMapper;
		this.builder = builder;
	}

	public synchronized CryptoDirectoryStream newDirectoryStream(CryptoPath cleartextDir, DirectoryStream.Filter<? super Path> filter) throws IOException {
		if (closed) {
			throw new ClosedFileSystemException();
		}
		var dir = cryptoPathMapper.getCiphertextDir(cleartextDir);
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
		IOException failure = null;
		for (CryptoDirectoryStream stream : List.copyOf(streams)) {
			try {
				stream.close();
			} catch (IOException e) {
				if (failure == null) {
					failure = e;
				} else {
					failure.addSuppressed(e);
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
	}
}
