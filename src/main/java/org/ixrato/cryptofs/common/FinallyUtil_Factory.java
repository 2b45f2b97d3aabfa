/*
 * Supplies FinallyUtil for Dagger without dependencies; create() returns one shared factory, while
 * each get() and newInstance() call constructs a new FinallyUtil.
 */
package org.ixrato.cryptofs.common;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FinallyUtil_Factory implements Factory<FinallyUtil> {
  @Override
  public FinallyUtil get() {
    return newInstance();
  }

  public static FinallyUtil_Factory create() {
    return FinallyUtil_Factory.InstanceHolder.INSTANCE;
  }

  public static FinallyUtil newInstance() {
    return new FinallyUtil();
  }

  // INSTANCE is built when create() first touches this class, and class initialization makes that
  // happen only once.
  private static final class InstanceHolder {
    private static final FinallyUtil_Factory INSTANCE = new FinallyUtil_Factory();
  }
}
