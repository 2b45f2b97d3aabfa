/*
 * A health check's finding, made of a severity and optional string details, which are empty by
 * default.
 */
package org.ixrato.cryptofs.health.api;

import java.util.Map;

public interface DiagnosticResult {

	enum Severity {
		GOOD, INFO, WARN, CRITICAL
	}

	Severity getSeverity();

	default Map<String, String> details() {
		return Map.of();
	}
}
