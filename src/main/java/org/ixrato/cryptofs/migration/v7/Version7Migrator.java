/*
 * Upgrades a version 6 vault to 7. Every regular file found up to three levels below the data
 * directory is renamed from the old node name format to the new one, and then the masterkey file
 * is rewritten with version 7. The key is loaded first, so a wrong passphrase fails before any
 * file moves. The masterkey is persisted only after all nodes are renamed.
 */
package org.ixrato.cryptofs.migration.v7;

import org.apache.commons.codec.binary.Base32;
import org.ixrato.cryptofs.migration.api.Migrator;
import org.ixrato.cryptolib.api.Masterkey;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;

import javax.inject.Inject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.ixrato.cryptofs.common.Constants.*;

public class Version7Migrator implements Migrator {

	// format 6: optional type prefix (0 = directory, 1S = symlink), then Base32 of the encrypted name
	private static final Pattern OLD_NODE = Pattern.compile("(0|1S)?((?:[A-Z2-7=]{8})+)");

	private final SecureRandom csprng;

	@Inject
	Version7Migrator(SecureRandom csprng) {
		this.csprng = csprng;
	}

	@Override
	public void migrate(Path vaultRoot, String vaultConfigFilename, String masterkeyFilename, CharSequence passphrase) throws IOException {
		Path masterkeyFile = vaultRoot.resolve(masterkeyFilename);
		String normalized = Normalizer.normalize(passphrase, Normalizer.Form.NFC);
		MasterkeyFileAccess access = new MasterkeyFileAccess(csprng);
		try (Masterkey key = access.load(masterkeyFile, normalized)) {
			List<Path> nodes;
			// Files.find counts the data directory as depth 0. The results are collected into a
			// list before renaming, so the stream is closed and does not walk over moved entries.
			try (Stream<Path> found = Files.find(vaultRoot.resolve(DATA_DIR_NAME), 3, (p, attrs) -> attrs.isRegularFile())) {
				nodes = found.toList();
			}
			for (Path node : nodes) {
				migrateNode(node);
			}
			access.persist(key, masterkeyFile, normalized, 7);
		}
	}

	/**
	 * Renames one node. A name that does not match the old pattern, such as one already migrated,
	 * is left unchanged.
	 */
	private static void migrateNode(Path node) throws IOException {
		Matcher m = OLD_NODE.matcher(node.getFileName().toString());
		if (!m.matches()) {
			return;
		}
		String prefix = m.group(1);
		// The Base32 part is decoded to bytes and re-encoded as URL-safe Base64 with the
		// ciphertext suffix added. The type prefix is not part of the new name.
		String c9rName = Base64.getUrlEncoder().encodeToString(new Base32().decode(m.group(2))) + CIPHERTEXT_FILE_SUFFIX;
		// No prefix means a regular file, 0 means a directory and 1S means a symlink. The type
		// becomes the name of the file inside the new node directory.
		String innerName = prefix == null ? CONTENTS_FILE_NAME : prefix.equals("0") ? DIR_FILE_NAME : SYMLINK_FILE_NAME;
		Path dir = node.getParent();
		// A name longer than the threshold gets a shortened node: a directory named by the SHA-1
		// of the full name. It holds the full name in INFLATED_FILE_NAME and the old file under
		// innerName.
		if (c9rName.length() > DEFAULT_SHORTENING_THRESHOLD) {
			Path c9s = Files.createDirectory(dir.resolve(sha1Base64(c9rName) + DEFLATED_FILE_SUFFIX));
			Files.writeString(c9s.resolve(INFLATED_FILE_NAME), c9rName);
			Files.move(node, c9s.resolve(innerName));
		} else if (prefix == null) {
			Files.move(node, dir.resolve(c9rName));
		} else {
			Files.move(node, Files.createDirectory(dir.resolve(c9rName)).resolve(innerName));
		}
	}

	/**
	 * URL-safe Base64 of the SHA-1 digest of the UTF-8 name. Java platforms are required to offer
	 * SHA-1, so the catch should not be reached.
	 */
	private static String sha1Base64(String name) {
		try {
			return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(name.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
