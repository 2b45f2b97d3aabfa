/*
 * Dagger factory for the stateless GlobToRegexConverter. create returns one lazily built shared
 * factory, while get and newInstance construct a new converter on each call, so singleton caching
 * is left to the caller.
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
public final class GlobToRegexConverter_Factory implements Factory<GlobToRegexConverter> {
  @Override
  public GlobToRegexConverter get() {
    return newInstance();
  }

  public static GlobToRegexConverter_Factory create() {
    return GlobToRegexConverter_Factory.InstanceHolder.INSTANCE;
  }

  public static GlobToRegexConverter newInstance() {
    return new GlobToRegexConverter();
  }

  private static final class InstanceHolder {
    private static final GlobToRegexConverter_Factory INSTANCE = new GlobToRegexConverter_Factory();
  }
}
