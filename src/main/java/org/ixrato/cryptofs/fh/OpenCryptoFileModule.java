/*
 * Supplies the shared state of one open file. This covers a read-write lock, the current path
 * starting at the original path, the cleartext size starting at -1, the last-modified time, and a
 * supplier of the current path's basic attribute view. Each binding is file-scoped, so there is
 * one instance per open file.
 */
package org.ixrato.cryptofs.fh;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;

@Module
public class OpenCryptoFileModule {

	@Provides
	@OpenFileScoped
	ReadWriteLock provideReadWriteLock() {
		return new ReentrantReadWriteLock();
	}

	@Provides
	@OpenFileScoped
	@CurrentOpenFilePath
	AtomicReference<Path> provideCurrentPath(@OriginalOpenFilePath Path originalPath) {
		return new AtomicReference<>(originalPath);
	}

	@Provides
	@OpenFileScoped
	@OpenFileSize
	AtomicLong provideFileSize() {
		return new AtomicLong(-1);
	}

	@Provides
	@OpenFileScoped
	@OpenFileModifiedDate
	AtomicReference<Instant> provideLastModifiedDate(@OriginalOpenFilePath Path originalPath) {
		try {
			return new AtomicReference<>(Files.getLastModifiedTime(originalPath).toInstant());
		} catch (IOException e) {
			// A file that does not exist yet, or whose time cannot be read, starts with the
			// current time.
			return new AtomicReference<>(Instant.now());
		}
	}

	@Provides
	@OpenFileScoped
	Supplier<BasicFileAttributeView> provideBasicFileAttributeViewSupplier(@CurrentOpenFilePath AtomicReference<Path> currentPath) {
		// Resolves the path on each call, so a moved file's attributes are read at its new
		// location.
		return () -> Files.getFileAttributeView(currentPath.get(), BasicFileAttributeView.class);
	}
}
