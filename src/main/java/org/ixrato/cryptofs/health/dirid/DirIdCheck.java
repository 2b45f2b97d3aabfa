package org.ixrato.cryptofs.health.dirid;

import org.ixrato.cryptofs.VaultConfig;
import org.ixrato.cryptofs.common.Constants;
import org.ixrato.cryptofs.health.api.CommonDetailKeys;
import org.ixrato.cryptofs.health.api.DiagnosticResult;
import org.ixrato.cryptofs.health.api.HealthCheck;
import org.ixrato.cryptolib.api.Cryptor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Consumer;

public class DirIdCheck implements HealthCheck {

	@Override
	public void check(Path pathToVault, VaultConfig config, Cryptor cryptor, Consumer<DiagnosticResult> resultCollector) {
		try {
			walk(pathToVault, cryptor, Constants.ROOT_DIR_ID, resultCollector);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void walk(Path pathToVault, Cryptor cryptor, String dirId, Consumer<DiagnosticResult> resultCollector) throws IOException {
		try (DirectoryStream<Path> nodes = Files.newDirectoryStream(contentDir(pathToVault, cryptor, dirId))) {
			for (Path node : nodes) {
				Path dirIdFile = node.resolve(Constants.DIR_FILE_NAME);
				if (Files.isRegularFile(dirIdFile)) {
					String childId = Files.readString(dirIdFile, StandardCharsets.UTF_8);
					Path childDir = contentDir(pathToVault, cryptor, childId);
					boolean exists = Files.isDirectory(childDir);
					resultCollector.accept(new DirIdResult(exists ? DiagnosticResult.Severity.GOOD : DiagnosticResult.Severity.CRITICAL, childId, dirIdFile, childDir));
					if (exists) {
						walk(pathToVault, cryptor, childId, resultCollector);
					}
				}
			}
		}
	}

	private static Path contentDir(Path pathToVault, Cryptor cryptor, String dirId) {
		String hash = cryptor.fileNameCryptor().hashDirectoryId(dirId);
		return pathToVault.resolve(Constants.DATA_DIR_NAME).resolve(hash.substring(0, 2)).resolve(hash.substring(2));
	}

	record DirIdResult(Severity severity, String dirId, Path dirIdFile, Path encryptedPath) implements DiagnosticResult {

		@Override
		public Severity getSeverity() {
			return severity;
		}

		@Override
		public Map<String, String> details() {
			return Map.of(CommonDetailKeys.DIR_ID, dirId, CommonDetailKeys.DIR_ID_FILE, dirIdFile.toString(), CommonDetailKeys.ENCRYPTED_PATH, encryptedPath.toString());
		}
	}
}
