package org.ixrato.cryptofs.fh;

import org.ixrato.cryptofs.CryptoFileSystemStats;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

@OpenFileScoped
public class ChunkCache {

	private static final int MAX_CACHED_CHUNKS = 5;

	private final ChunkLoader chunkLoader;
	private final ChunkSaver chunkSaver;
	private final CryptoFileSystemStats stats;
	private final BufferPool bufferPool;
	// least recently used first; an evicted chunk is saved if dirty (its buffer is not reused, readers may still hold it)
	private final Map<Long, Chunk> chunks = new LinkedHashMap<>(8, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, Chunk> eldest) {
			if (size() <= MAX_CACHED_CHUNKS) {
				return false;
			}
			chunkSaver.save(eldest.getKey(), eldest.getValue());
			return true;
		}
	};

	@Inject
	ChunkCache(ChunkLoader chunkLoader, ChunkSaver chunkSaver, CryptoFileSystemStats stats, BufferPool bufferPool) {
		this.chunkLoader = chunkLoader;
		this.chunkSaver = chunkSaver;
		this.stats = stats;
		this.bufferPool = bufferPool;
	}

	public synchronized Chunk getChunk(long chunkIndex) throws IOException {
		stats.addChunkCacheAccess();
		Chunk chunk = chunks.get(chunkIndex);
		if (chunk != null) {
			stats.addChunkCacheHit();
			return chunk;
		}
		stats.addChunkCacheMiss();
		chunk = new Chunk(chunkLoader.load(chunkIndex), false);
		chunks.put(chunkIndex, chunk);
		return chunk;
	}

	// for a chunk that is written whole: nothing to load
	public synchronized Chunk putChunk(long chunkIndex, ByteBuffer data) {
		Chunk chunk = new Chunk(data, true);
		chunks.put(chunkIndex, chunk);
		return chunk;
	}

	public synchronized void flush() {
		chunks.forEach(chunkSaver::save);
	}

	// drops (unsaved) every chunk from the given index on; called under the file's write lock
	public synchronized void invalidateFrom(long chunkIndex) {
		chunks.entrySet().removeIf(e -> {
			if (e.getKey() < chunkIndex) {
				return false;
			}
			bufferPool.recycle(e.getValue().data());
			return true;
		});
	}
}
