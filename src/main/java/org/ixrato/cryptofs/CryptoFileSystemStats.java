/*
 * Thread-safe counters of I/O, encryption and chunk-cache activity within one file-system scope.
 * Producers call the add methods, and each poll method returns the total since the previous poll
 * of that counter and resets it to zero.
 */
package org.ixrato.cryptofs;

import java.util.concurrent.atomic.LongAdder;

import javax.inject.Inject;

@CryptoFileSystemScoped
public class CryptoFileSystemStats {

	/**
	 * LongAdder keeps concurrent increments cheap. A sum is exact only when no add runs at the
	 * same time.
	 */
	private final LongAdder bytesRead = new LongAdder();
	private final LongAdder bytesWritten = new LongAdder();
	private final LongAdder bytesEncrypted = new LongAdder();
	private final LongAdder bytesDecrypted = new LongAdder();
	private final LongAdder chunkCacheAccesses = new LongAdder();
	private final LongAdder chunkCacheHits = new LongAdder();
	private final LongAdder chunkCacheMisses = new LongAdder();

	@Inject
	CryptoFileSystemStats() {
	}

	public void addBytesRead(long n) {
		bytesRead.add(n);
	}

	public void addBytesWritten(long n) {
		bytesWritten.add(n);
	}

	public void addBytesEncrypted(long n) {
		bytesEncrypted.add(n);
	}

	public void addBytesDecrypted(long n) {
		bytesDecrypted.add(n);
	}

	/**
	 * Accesses, hits and misses are counted independently. Nothing here requires hits plus misses
	 * to equal accesses.
	 */
	public void addChunkCacheAccess() {
		chunkCacheAccesses.increment();
	}

	public void addChunkCacheHit() {
		chunkCacheHits.increment();
	}

	public void addChunkCacheMiss() {
		chunkCacheMisses.increment();
	}

	public long pollBytesRead() {
		// sumThenReset is not atomic with respect to concurrent adds, so a value added during the
		// poll may be counted in this poll or in the next one.
		return bytesRead.sumThenReset();
	}

	public long pollBytesWritten() {
		return bytesWritten.sumThenReset();
	}

	public long pollBytesEncrypted() {
		return bytesEncrypted.sumThenReset();
	}

	public long pollBytesDecrypted() {
		return bytesDecrypted.sumThenReset();
	}

	public long pollChunkCacheAccesses() {
		return chunkCacheAccesses.sumThenReset();
	}

	public long pollChunkCacheHits() {
		return chunkCacheHits.sumThenReset();
	}

	public long pollChunkCacheMisses() {
		return chunkCacheMisses.sumThenReset();
	}
}
