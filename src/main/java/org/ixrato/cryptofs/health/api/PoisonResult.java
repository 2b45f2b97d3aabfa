/*
 * Diagnostic result whose getSeverity() returns null instead of a Severity.
 */
package org.ixrato.cryptofs.health.api;

record PoisonResult() implements DiagnosticResult {

	@Override
	public Severity getSeverity() {
		return null;
	}
}
