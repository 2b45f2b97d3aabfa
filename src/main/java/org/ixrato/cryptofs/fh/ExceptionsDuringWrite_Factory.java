/*
 * Hands out a new ExceptionsDuringWrite from its no-argument constructor on each get() call.
 * create() always returns the single factory kept in a nested holder class, which the JVM
 * initializes lazily and once, on the first create() call.
 */
package org.ixrato.cryptofs.fh;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("org.ixrato.cryptofs.fh.OpenFileScoped")
@QualifierMetadata
@DaggerGenerated
public final class ExceptionsDuringWrite_Factory implements Factory<ExceptionsDuringWrite> {
  @Override
  public ExceptionsDuringWrite get() {
    return newInstance();
  }

  public static ExceptionsDuringWrite_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExceptionsDuringWrite newInstance() {
    return new ExceptionsDuringWrite();
  }

  private static final class InstanceHolder {
    private static final ExceptionsDuringWrite_Factory INSTANCE = new ExceptionsDuringWrite_Factory();
  }
}
