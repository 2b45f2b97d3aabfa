/*
 * Builds a FileHeaderHolder from a Cryptor and an AtomicReference to a Path, each read from its
 * provider on every get() call and passed to newInstance(), which calls the constructor. The
 * QualifierMetadata string marks the path dependency with the current-open-file-path qualifier, so
 * the holder receives that mutable reference rather than a plain Path.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import org.ixrato.cryptolib.api.Cryptor;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata("org.ixrato.cryptofs.fh.CurrentOpenFilePath")
@DaggerGenerated
public final class FileHeaderHolder_Factory implements Factory<FileHeaderHolder> {
  private final Provider<Cryptor> cryptorProvider;

  /**
   * The reference object itself is passed along, so later changes to the path it holds are visible
   * through it.
   */
  private final Provider<AtomicReference<Path>> pathProvider;

  public FileHeaderHolder_Factory(Provider<Cryptor> cryptorProvider,
      Provider<AtomicReference<Path>> pathProvider) {
    this.cryptorProvider = cryptorProvider;
    this.pathProvider = pathProvider;
  }

  @Override
  public FileHeaderHolder get() {
    return newInstance(cryptorProvider.get(), pathProvider.get());
  }

  public static FileHeaderHolder_Factory create(Provider<Cryptor> cryptorProvider,
      Provider<AtomicReference<Path>> pathProvider) {
    return new FileHeaderHolder_Factory(cryptorProvider, pathProvider);
  }

  public static FileHeaderHolder newInstance(Cryptor cryptor, AtomicReference<Path> path) {
    return new FileHeaderHolder(cryptor, path);
  }
}
