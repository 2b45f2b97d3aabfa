/*
 * Creates a vault folder from the first argument, writes a freshly generated master key to a
 * passphrase-protected file there, and initializes the vault with a key loader that reads that
 * file back. It then opens the vault as a file system, creates a directory holding two files,
 * lists and reads them, and closes it. The same properties object carries the key loader to both
 * initialize and newFileSystem, so the key file must be written before either call.
 */
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.stream.Stream;

import org.ixrato.cryptofs.CryptoFileSystemProperties;
import org.ixrato.cryptofs.CryptoFileSystemProvider;
import org.ixrato.cryptolib.api.Masterkey;
import org.ixrato.cryptolib.api.MasterkeyFileAccess;
import org.ixrato.cryptolib.api.MasterkeyLoadingFailedException;

public class Example {

	public static void main(String[] args) throws IOException {
		Path vault = Files.createDirectories(Path.of(args[0]));
		Path masterkeyFile = vault.resolve("masterkey.ixrato");
		String passphrase = "correct horse battery staple";
		MasterkeyFileAccess masterkeyFileAccess = new MasterkeyFileAccess(new SecureRandom());
		// try-with-resources closes the generated key once it is persisted; every later use loads
		// it back from the file instead.
		try (Masterkey key = Masterkey.generate(new SecureRandom())) {
			masterkeyFileAccess.persist(key, masterkeyFile, passphrase, 999);
		}
		// The loader ignores the key id it receives and always reads the one file; an IOException
		// is rethrown as a loading failure that keeps only the message.
		var properties = CryptoFileSystemProperties.cryptoFileSystemProperties().withKeyLoader(keyId -> {
			try {
				return masterkeyFileAccess.load(masterkeyFile, passphrase);
			} catch (IOException e) {
				throw new MasterkeyLoadingFailedException(e.getMessage());
			}
		}).build();
		CryptoFileSystemProvider.initialize(vault, properties, URI.create("masterkeyfile:masterkey.ixrato"));
		System.out.println("Initialized vault " + vault);

		// Closing the file system at the end of this block releases its open files and key
		// material.
		try (FileSystem fs = CryptoFileSystemProvider.newFileSystem(vault, properties)) {
			Path docs = Files.createDirectory(fs.getPath("/docs"));
			Files.writeString(docs.resolve("hello.txt"), "Hello, vault!");
			Files.writeString(docs.resolve("notes.txt"), "Two files in one directory.");
			System.out.println("Created " + docs + " and wrote two files");
			// Files.list holds an open directory stream, so it is closed here; sorting makes the
			// printed order the same on every run.
			try (Stream<Path> entries = Files.list(docs)) {
				entries.sorted().forEach(p -> System.out.println("Listed " + p));
			}
			System.out.println("Read " + docs.resolve("hello.txt") + ": " + Files.readString(docs.resolve("hello.txt")));
		}
		System.out.println("Closed the vault; its folder holds only encrypted names and contents");
	}
}
