/*
 * Dagger scope: one instance per DirectoryStreamComponent, so each listing has its own stream and
 * processors.
 */
package org.ixrato.cryptofs.dir;

import javax.inject.Scope;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface DirectoryStreamScoped {
}
