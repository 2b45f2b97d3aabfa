/*
 * Builds C9sProcessor objects for Dagger from one provider of C9sInflator, held in a field named
 * deflatorProvider; each get() reads it and passes the result on.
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
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class C9sProcessor_Factory implements Factory<C9sProcessor> {
  private final Provider<C9sInflator> deflatorProvider;

  public C9sProcessor_Factory(Provider<C9sInflator> deflatorProvider) {
    this.deflatorProvider = deflatorProvider;
  }

  @Override
  public C9sProcessor get() {
    return newInstance(deflatorProvider.get());
  }

  public static C9sProcessor_Factory create(Provider<C9sInflator> deflatorProvider) {
    return new C9sProcessor_Factory(deflatorProvider);
  }

  // The argument is typed Object and cast to C9sInflator, so any other type fails with
  // ClassCastException while null passes through.
  public static C9sProcessor newInstance(Object deflator) {
    return new C9sProcessor((C9sInflator) deflator);
  }
}
