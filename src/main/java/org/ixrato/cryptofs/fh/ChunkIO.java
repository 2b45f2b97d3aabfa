/*
 * Reads and writes one open file's ciphertext at absolute positions through any registered
 * ciphertext channel. Reads use the set of all channels and writes use the set of writable ones.
 * Channels are added on open and removed on close. read, write and unregisterChannel all lock this
 * object.
 */
package org.ixrato.cryptofs.fh;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

@OpenFileScoped
class ChunkIO {

	private final Set<FileChannel> readableChannels = ConcurrentHashMap.newKeySet();
	private final Set<FileChannel> writableChannels = ConcurrentHashMap.newKeySet();

	@Inject
	ChunkIO() {
	}

	void registerChannel(FileChannel channel, boolean writable) {
		readableChannels.add(channel);
		if (writable) {
			writableChannels.add(channel);
		}
	}

	synchronized void unregisterChannel(FileChannel channel) {
		readableChannels.remove(channel);
		writableChannels.remove(channel);
	}

	// reads until dst is full or the end of the file; synchronized: no channel closes while in use
	synchronized int read(ByteBuffer dst, long position) throws IOException {
		FileChannel channel = any(readableChannels);
		int total = 0;
		// A positional read may return fewer bytes than asked, so the loop repeats. A negative
		// count means end of file, and the total can then be short of the buffer size.
		for (int n; dst.hasRemaining() && (n = channel.read(dst, position + total)) >= 0; ) {
			total += n;
		}
		return total;
	}

	synchronized void write(ByteBuffer src, long position) throws IOException {
		FileChannel channel = any(writableChannels);
		// A positional write may take only part of src, so pos moves forward by each count until
		// src is empty.
		for (long pos = position; src.hasRemaining(); ) {
			pos += channel.write(src, pos);
		}
	}

	/**
	 * Returns an arbitrary channel from the set. Throws IOException when the set is empty, for
	 * example a write while only read-only channels are open.
	 */
	private static FileChannel any(Set<FileChannel> channels) throws IOException {
		if (Thread.currentThread().isInterrupted()) {
			throw new ClosedByInterruptException(); // an interrupt would close a channel that other cleartext channels share
		}
		return channels.stream().findAny().orElseThrow(() -> new IOException("No suitable ciphertext channel open"));
	}
}
