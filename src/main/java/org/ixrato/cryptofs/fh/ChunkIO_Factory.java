/*
 * Produces a new ChunkIO with the no-argument constructor on every get() call. create() hands out
 * one shared factory kept in a nested holder class, which the JVM initializes lazily and only
 * once, on first access, so no locking is needed.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata
@DaggerGenerated
public final class ChunkIO_Factory implements Factory<ChunkIO> {
  @Override
  public ChunkIO get() {
    return newInstance();
  }

  public static ChunkIO_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChunkIO newInstance() {
    return new ChunkIO();
  }

  private static final class InstanceHolder {
    private static final ChunkIO_Factory INSTANCE = new ChunkIO_Factory();
  }
}
