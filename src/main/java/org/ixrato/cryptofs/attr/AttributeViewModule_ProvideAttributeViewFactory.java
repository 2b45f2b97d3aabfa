/*
 * Picks a FileAttributeView for a requested view type. get() resolves a map from class to view
 * provider and the requested class, then AttributeViewModule.provideAttributeView turns them into
 * an Optional. The result is null-checked, so absence must be expressed as an empty Optional. The
 * annotation records a per-view scope for this binding.
 */
package org.ixrato.cryptofs.attr;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.nio.file.attribute.FileAttributeView;
import java.util.Map;
import java.util.Optional;

import javax.inject.Provider;

@ScopeMetadata("org.ixrato.cryptofs.attr.AttributeViewScoped")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttributeViewModule_ProvideAttributeViewFactory implements Factory<Optional<FileAttributeView>> {
  // The map's values are providers, so resolving this map does not itself construct any view.
  private final Provider<Map<Class<?>, Provider<FileAttributeView>>> providersProvider;

  private final Provider<Class<? extends FileAttributeView>> requestedTypeProvider;

  public AttributeViewModule_ProvideAttributeViewFactory(
      Provider<Map<Class<?>, Provider<FileAttributeView>>> providersProvider,
      Provider<Class<? extends FileAttributeView>> requestedTypeProvider) {
    this.providersProvider = providersProvider;
    this.requestedTypeProvider = requestedTypeProvider;
  }

  @Override
  public Optional<FileAttributeView> get() {
    return provideAttributeView(providersProvider.get(), requestedTypeProvider.get());
  }

  public static AttributeViewModule_ProvideAttributeViewFactory create(
      Provider<Map<Class<?>, Provider<FileAttributeView>>> providersProvider,
      Provider<Class<? extends FileAttributeView>> requestedTypeProvider) {
    return new AttributeViewModule_ProvideAttributeViewFactory(providersProvider, requestedTypeProvider);
  }

  public static Optional<FileAttributeView> provideAttributeView(
      Map<Class<?>, Provider<FileAttributeView>> providers,
      Class<? extends FileAttributeView> requestedType) {
    // A null from the module method raises NullPointerException here, while an empty Optional is
    // returned to the caller unchanged.
    return Preconditions.checkNotNullFromProvides(AttributeViewModule.provideAttributeView(providers, requestedType));
  }
}
