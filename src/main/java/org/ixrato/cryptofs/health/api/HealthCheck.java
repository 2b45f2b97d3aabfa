/*
 * Describes a vault check and finds implementations through ServiceLoader. A check reports results
 * to a consumer. The default stream variant runs the check on an executor and passes results to
 * the caller through a queue, ending at a marker result.
 */
package org.ixrato.cryptofs.health.api;

import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptolib.api.Cryptor;

import java.nio.file.Path;
import java.util.Collection;
import java.util.ServiceLoader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.stream.Stream;

public interface HealthCheck {

	static Collection<HealthCheck> allChecks() {
		return ServiceLoader.load(HealthCheck.class).stream().map(ServiceLoader.Provider::get).toList();
	}

	default String name() {
		return getClass().getSimpleName();
	}

	void check(Path pathToVault, VaultConfig config, Cryptor cryptor, Consumer<DiagnosticResult> resultCollector);

	default Stream<DiagnosticResult> check(Path pathToVault, VaultConfig config, Cryptor cryptor, ExecutorService executor) {
		BlockingQueue<DiagnosticResult> queue = new LinkedBlockingQueue<>();
		executor.execute(() -> {
			try {
				check(pathToVault, config, cryptor, queue::add);
			} finally {
				// Added in finally so the stream also ends when the check throws.
				queue.add(new PoisonResult());
			}
		});
		// take blocks until the worker produces a result, and takeWhile stops at the first marker.
		return Stream.generate(() -> {
			try {
				return queue.take();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns a marker so the stream ends.
				Thread.currentThread().interrupt();
				return new PoisonResult();
			}
		}).takeWhile(result -> !(result instanceof PoisonResult));
	}
}
