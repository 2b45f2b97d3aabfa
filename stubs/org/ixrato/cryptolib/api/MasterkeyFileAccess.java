// Stand-in for a crypto library that cannot be had here.
package org.ixrato.cryptolib.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class MasterkeyFileAccess {

	private static final int ITERATIONS = 1000;
	private final SecureRandom csprng;

	public MasterkeyFileAccess(SecureRandom csprng) {
		this.csprng = csprng;
	}

	public Masterkey load(Path file, CharSequence passphrase) throws IOException {
		Properties props = parse(Files.readAllBytes(file));
		try {
			byte[] salt = Base64.getDecoder().decode(props.getProperty("salt"));
			Cipher cipher = Cipher.getInstance("AESWrap");
			cipher.init(Cipher.UNWRAP_MODE, kek(passphrase, salt, Integer.parseInt(props.getProperty("iterations"))));
			byte[] wrapped = Base64.getDecoder().decode(props.getProperty("wrappedKey"));
			return new Masterkey(cipher.unwrap(wrapped, "RAW", Cipher.SECRET_KEY).getEncoded());
		} catch (InvalidKeyException e) {
			throw new InvalidPassphraseException();
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new MasterkeyLoadingFailedException("Invalid masterkey file " + file);
		}
	}

	public void persist(Masterkey masterkey, Path file, CharSequence passphrase, int vaultVersion) throws IOException {
		byte[] salt = new byte[16];
		csprng.nextBytes(salt);
		Properties props = new Properties();
		try {
			Cipher cipher = Cipher.getInstance("AESWrap");
			cipher.init(Cipher.WRAP_MODE, kek(passphrase, salt, ITERATIONS));
			props.setProperty("wrappedKey", Base64.getEncoder().encodeToString(cipher.wrap(new SecretKeySpec(masterkey.getEncoded(), "RAW"))));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		props.setProperty("version", Integer.toString(vaultVersion));
		props.setProperty("salt", Base64.getEncoder().encodeToString(salt));
		props.setProperty("iterations", Integer.toString(ITERATIONS));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		props.store(out, null);
		Files.write(file, out.toByteArray());
	}

	public static int readAllegedVaultVersion(byte[] fileContents) throws IOException {
		try {
			return Integer.parseInt(parse(fileContents).getProperty("version"));
		} catch (NumberFormatException e) {
			throw new IOException("No vault version in masterkey file");
		}
	}

	private static Properties parse(byte[] fileContents) throws IOException {
		Properties props = new Properties();
		props.load(new ByteArrayInputStream(fileContents));
		return props;
	}

	private static SecretKeySpec kek(CharSequence passphrase, byte[] salt, int iterations) throws GeneralSecurityException {
		PBEKeySpec spec = new PBEKeySpec(passphrase.toString().toCharArray(), salt, iterations, 256);
		return new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(), "AES");
	}
}
