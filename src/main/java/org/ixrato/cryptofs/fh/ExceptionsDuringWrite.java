/*
 * Collects IOExceptions from deferred chunk writes for one open file and raises them as one
 * IOException that carries each as suppressed.
 */
package org.ixrato.cryptofs.fh;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@OpenFileScoped
public class ExceptionsDuringWrite {

	private final List<IOException> exceptions = new ArrayList<>();

	@Inject
	ExceptionsDuringWrite() {
	}

	synchronized void add(IOException e) {
		exceptions.add(e);
	}

	public synchronized void throwIfPresent() throws IOException {
		// The list is never cleared, so every later call throws again.
		if (!exceptions.isEmpty()) {
			IOException e = new IOException("Failed to write " + exceptions.size() + " chunk(s)");
			exceptions.forEach(e::addSuppressed);
			throw e;
		}
	}
}
