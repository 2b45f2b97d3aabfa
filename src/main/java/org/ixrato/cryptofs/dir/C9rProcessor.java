/*
 * Runs a .c9r entry through name decryption, then conflict resolution. An entry that fails to
 * decrypt never reaches the resolver, which may pass, rename or drop it.
 */
package org.ixrato.cryptofs.dir;

import javax.inject.Inject;
import java.util.stream.Stream;

@DirectoryStreamScoped
class C9rProcessor {

	private final C9rDecryptor decryptor;
	private final C9rConflictResolver conflictResolver;

	@Inject
	C9rProcessor(C9rDecryptor decryptor, C9rConflictResolver conflictResolver) {
		this.decryptor = decryptor;
		this.conflictResolver = conflictResolver;
	}

	Stream<Node> process(Node node) {
		return decryptor.process(node).flatMap(conflictResolver::process);
	}
}
