package org.ixrato.cryptofs.fh;

import java.nio.ByteBuffer;

// cleartext of one chunk: position 0, limit = content length, capacity = chunk size
public class Chunk {

	private final ByteBuffer data;
	private volatile boolean dirty;

	Chunk(ByteBuffer data, boolean dirty) {
		this.data = data;
		this.dirty = dirty;
	}

	public ByteBuffer data() {
		return data;
	}

	boolean isDirty() {
		return dirty;
	}

	public void markDirty() {
		dirty = true;
	}

	void markClean() {
		dirty = false;
	}
}
