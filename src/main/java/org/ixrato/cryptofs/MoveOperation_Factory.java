/*
 * Supplies MoveOperation objects: get() fetches a CopyOperation from the stored provider and
 * passes it through newInstance to the constructor.
 */
package org.ixrato.cryptofs;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MoveOperation_Factory implements Factory<MoveOperation> {
  private final Provider<CopyOperation> copyOperationProvider;

  public MoveOperation_Factory(Provider<CopyOperation> copyOperationProvider) {
    this.copyOperationProvider = copyOperationProvider;
  }

  @Override
  public MoveOperation get() {
    return newInstance(copyOperationProvider.get());
  }

  public static MoveOperation_Factory create(Provider<CopyOperation> copyOperationProvider) {
    return new MoveOperation_Factory(copyOperationProvider);
  }

  // The parameter is typed Object, so only the cast checks the type, and any other argument fails
  // with ClassCastException before the constructor runs.
  public static MoveOperation newInstance(Object copyOperation) {
    return new MoveOperation((CopyOperation) copyOperation);
  }
}
