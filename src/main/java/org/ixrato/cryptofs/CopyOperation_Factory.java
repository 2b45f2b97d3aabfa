/*
 * Dagger factory for the stateless CopyOperation. create returns one shared factory, which the JVM
 * creates on first use of the nested holder class. Each get builds a new CopyOperation through
 * newInstance, so keeping a single instance is left to the scope that uses the factory.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CopyOperation_Factory implements Factory<CopyOperation> {
  @Override
  public CopyOperation get() {
    return newInstance();
  }

  public static CopyOperation_Factory create() {
    return CopyOperation_Factory.InstanceHolder.INSTANCE;
  }

  public static CopyOperation newInstance() {
    return new CopyOperation();
  }

  private static final class InstanceHolder {
    private static final CopyOperation_Factory INSTANCE = new CopyOperation_Factory();
  }
}
