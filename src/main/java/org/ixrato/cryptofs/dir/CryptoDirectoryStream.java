/*
 * Lists a cleartext directory by wrapping each ciphertext entry in a Node and passing it to the
 * node processor, which may drop, keep or rename it. The resulting cleartext name is resolved
 * against the cleartext directory, duplicates are removed, and then the caller's filter runs.
 * Closing closes the ciphertext stream and then always calls onClose.
 */
package org.ixrato.cryptofs.dir;

import javax.inject.Inject;
import javax.inject.Named;
import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.stream.StreamSupport;

@DirectoryStreamScoped
public class CryptoDirectoryStream implements DirectoryStream<Path> {

	private final DirectoryStream<Path> ciphertextDirStream;
	private final Path cleartextDir;
	private final Filter<? super Path> filter;
	private final Consumer<CryptoDirectoryStream> onClose;
	private final NodeProcessor nodeProcessor;

	@Inject
	CryptoDirectoryStream(@Named("dirId") String dirId, DirectoryStream<Path> ciphertextDirStream, @Named("cleartextPath") Path cleartextDir, Filter<? super Path> filter, Consumer<CryptoDirectoryStream> onClose, NodeProcessor nodeProcessor) {
		this.ciphertextDirStream = ciphertextDirStream;
		this.cleartextDir = cleartextDir;
		this.filter = filter;
		this.onClose = onClose;
		this.nodeProcessor = nodeProcessor;
	}

	@Override
	public Iterator<Path> iterator() {
		// Lazy: entries are processed only as the iterator advances. distinct keeps every path
		// seen so far in memory.
		return StreamSupport.stream(ciphertextDirStream.spliterator(), false) //
				.map(Node::new) //
				.flatMap(nodeProcessor::process) //
				.map(node -> cleartextDir.resolve(node.cleartextName)) //
				.distinct() // a node that the conflict resolver renamed may be read again under its new name
				.filter(this::accept) //
				.iterator();
	}

	private boolean accept(Path cleartextPath) {
		try {
			return filter.accept(cleartextPath);
		} catch (IOException e) {
			// Filter's checked IOException cannot leave the stream, so it surfaces wrapped.
			throw new DirectoryIteratorException(e);
		}
	}

	@Override
	public void close() throws IOException {
		try {
			ciphertextDirStream.close();
		} finally {
			onClose.accept(this);
		}
	}
}
