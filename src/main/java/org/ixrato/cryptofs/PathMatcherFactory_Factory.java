/*
 * Supplies PathMatcherFactory objects: get() asks the stored provider for a GlobToRegexConverter
 * on each call and passes it through newInstance to the constructor.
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
public final class PathMatcherFactory_Factory implements Factory<PathMatcherFactory> {
  private final Provider<GlobToRegexConverter> globToRegexConverterProvider;

  public PathMatcherFactory_Factory(Provider<GlobToRegexConverter> globToRegexConverterProvider) {
    this.globToRegexConverterProvider = globToRegexConverterProvider;
  }

  @Override
  public PathMatcherFactory get() {
    return newInstance(globToRegexConverterProvider.get());
  }

  public static PathMatcherFactory_Factory create(
      Provider<GlobToRegexConverter> globToRegexConverterProvider) {
    return new PathMatcherFactory_Factory(globToRegexConverterProvider);
  }

  // The parameter is typed Object, so a wrong argument surfaces as a ClassCastException from the
  // cast rather than as a compile error at the call site.
  public static PathMatcherFactory newInstance(Object globToRegexConverter) {
    return new PathMatcherFactory((GlobToRegexConverter) globToRegexConverter);
  }
}
