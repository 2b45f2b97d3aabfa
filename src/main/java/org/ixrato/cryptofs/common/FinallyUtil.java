/*
 * Closes each given Closeable in order and keeps going past IOException and RuntimeException. Once
 * all have run, the first such exception is thrown with later ones attached as suppressed.
 */
package org.ixrato.cryptofs.common;

import java.io.Closeable;
import java.io.IOException;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FinallyUtil {

	@Inject
	public FinallyUtil() {
	}

	public void guaranteeInvocationOf(Closeable... tasks) throws IOException {
		Exception first = null;
		for (Closeable task : tasks) {
			try {
				task.close();
			} catch (IOException | RuntimeException e) {
				if (first == null) {
					first = e;
				} else {
					first.addSuppressed(e);
				}
			}
		}
		if (first instanceof IOException e) {
			throw e;
		} else if (first != null) {
			throw (RuntimeException) first;
		}
	}
}
