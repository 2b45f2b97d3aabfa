/*
 * Handles a .c9s entry by passing it to C9sInflator, which yields the node or nothing.
 */
package org.ixrato.cryptofs.dir;

import javax.inject.Inject;
import java.util.stream.Stream;

@DirectoryStreamScoped
class C9sProcessor {

	private final C9sInflator inflator;

	@Inject
	C9sProcessor(C9sInflator inflator) {
		this.inflator = inflator;
	}

	Stream<Node> process(Node node) {
		return inflator.process(node);
	}
}
