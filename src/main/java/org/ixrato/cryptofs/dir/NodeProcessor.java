/*
 * Routes one directory entry to the c9r or c9s processor by the suffix of its file name, then
 * passes each node it yields through the broken-directory filter. An entry with neither suffix
 * yields an empty stream.
 */
package org.ixrato.cryptofs.dir;

import org.ixrato.cryptofs.common.Constants;

import javax.inject.Inject;
import java.util.stream.Stream;

@DirectoryStreamScoped
class NodeProcessor {

	private final C9rProcessor c9rProcessor;
	private final C9sProcessor c9sProcessor;
	private final BrokenDirectoryFilter brokenDirFilter;

	@Inject
	NodeProcessor(C9rProcessor c9rProcessor, C9sProcessor c9sProcessor, BrokenDirectoryFilter brokenDirFilter) {
		this.c9rProcessor = c9rProcessor;
		this.c9sProcessor = c9sProcessor;
		this.brokenDirFilter = brokenDirFilter;
	}

	Stream<Node> process(Node node) {
		String name = node.fullCiphertextFileName;
		Stream<Node> nodes;
		if (name.endsWith(Constants.CIPHERTEXT_FILE_SUFFIX)) {
			nodes = c9rProcessor.process(node);
		} else if (name.endsWith(Constants.DEFLATED_FILE_SUFFIX)) {
			nodes = c9sProcessor.process(node);
		} else {
			return Stream.empty();
		}
		// The filter returns a stream for each node, so flatMap lets it drop a node or keep it.
		return nodes.flatMap(brokenDirFilter::process);
	}
}
