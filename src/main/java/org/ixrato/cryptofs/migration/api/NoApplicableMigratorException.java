/*
 * IOException thrown when a vault's version has no migration step.
 */
package org.ixrato.cryptofs.migration.api;

import java.io.IOException;

public class NoApplicableMigratorException extends IOException {

	public NoApplicableMigratorException(String message) {
		super(message);
	}
}
