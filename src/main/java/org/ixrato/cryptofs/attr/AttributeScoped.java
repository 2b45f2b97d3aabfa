/*
 * Dagger scope that makes a binding marked with it single within one AttributeComponent.
 */
package org.ixrato.cryptofs.attr;

import javax.inject.Scope;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
@interface AttributeScoped {
}
