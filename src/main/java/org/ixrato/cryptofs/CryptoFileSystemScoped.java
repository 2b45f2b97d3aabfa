/*
 * Dagger scope annotation for bindings that exist once per opened vault file system. It is
 * retained at runtime.
 */
package org.ixrato.cryptofs;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RUNTIME)
public @interface CryptoFileSystemScoped {
}
