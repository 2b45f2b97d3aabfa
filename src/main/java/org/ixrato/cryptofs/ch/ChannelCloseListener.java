/*
 * Callback that a cleartext channel calls, passing itself, once it closes.
 */
package org.ixrato.cryptofs.ch;

import java.io.IOException;

@FunctionalInterface
public interface ChannelCloseListener {

	void closed(CleartextFileChannel channel) throws IOException;
}
