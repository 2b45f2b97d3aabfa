package org.ixrato.cryptofs.health.api;

/**
 * Well-known detail keys for diagnostic results.
 */
public class CommonDetailKeys {

	/**
	 * Encrypted (ciphertext) path on disk.
	 */
	public static final String ENCRYPTED_PATH = "Encrypted Path";

	/**
	 * Directory ID of the affected directory.
	 */
	public static final String DIR_ID = "Directory ID";

	/**
	 * File holding the directory ID.
	 */
	public static final String DIR_ID_FILE = "Directory ID File";

	/**
	 * Holds only constants. The private constructor keeps the class from being instantiated.
	 */
	private CommonDetailKeys() {}


}
