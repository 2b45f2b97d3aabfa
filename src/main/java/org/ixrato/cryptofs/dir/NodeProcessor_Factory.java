/*
 * Supplies NodeProcessor objects by fetching a C9rProcessor, a C9sProcessor and a
 * BrokenDirectoryFilter from their providers and passing them, in that order, to the NodeProcessor
 * constructor. get() delegates to newInstance(), and create() only bundles the three providers
 * into a factory. No instance is kept here, so every get() call builds a new processor.
 */
package org.ixrato.cryptofs.dir;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.dir.DirectoryStreamScoped")
@QualifierMetadata
@DaggerGenerated
public final class NodeProcessor_Factory implements Factory<NodeProcessor> {
  private final Provider<C9rProcessor> c9rProcessorProvider;

  private final Provider<C9sProcessor> c9sProcessorProvider;

  private final Provider<BrokenDirectoryFilter> brokenDirFilterProvider;

  public NodeProcessor_Factory(Provider<C9rProcessor> c9rProcessorProvider,
      Provider<C9sProcessor> c9sProcessorProvider,
      Provider<BrokenDirectoryFilter> brokenDirFilterProvider) {
    this.c9rProcessorProvider = c9rProcessorProvider;
    this.c9sProcessorProvider = c9sProcessorProvider;
    this.brokenDirFilterProvider = brokenDirFilterProvider;
  }

  @Override
  public NodeProcessor get() {
    return newInstance(c9rProcessorProvider.get(), c9sProcessorProvider.get(), brokenDirFilterProvider.get());
  }

  public static NodeProcessor_Factory create(Provider<C9rProcessor> c9rProcessorProvider,
      Provider<C9sProcessor> c9sProcessorProvider,
      Provider<BrokenDirectoryFilter> brokenDirFilterProvider) {
    return new NodeProcessor_Factory(c9rProcessorProvider, c9sProcessorProvider, brokenDirFilterProvider);
  }

  /**
   * The parameters are declared as Object and cast back to their real types, so a caller passing
   * the wrong kind of object gets a ClassCastException here rather than a compile error.
   */
  public static NodeProcessor newInstance(Object c9rProcessor, Object c9sProcessor,
      Object brokenDirFilter) {
    return new NodeProcessor((C9rProcessor) c9rProcessor, (C9sProcessor) c9sProcessor,
        (BrokenDirectoryFilter) brokenDirFilter);
  }
}
