/*
 * Shared names and limits of the ciphertext layout, held only as static values; the private
 * constructor prevents instances.
 */
package org.ixrato.cryptofs.common;

public final class Constants {

	public static final int VAULT_VERSION = 8;
	public static final int DEFAULT_SHORTENING_THRESHOLD = 220;
	public static final String DATA_DIR_NAME = "d";
	public static final String ROOT_DIR_ID = "";
	public static final String CIPHERTEXT_FILE_SUFFIX = ".c9r";
	public static final String DEFLATED_FILE_SUFFIX = ".c9s";
	/**
	 * These two name files inside a directory entry; C9rConflictResolver compares them to decide
	 * whether two entries are duplicates.
	 */
	public static final String DIR_FILE_NAME = "dir.c9r";
	public static final String SYMLINK_FILE_NAME = "symlink.c9r";
	public static final String CONTENTS_FILE_NAME = "contents.c9r";
	public static final String INFLATED_FILE_NAME = "name.c9s";
	public static final int MAX_DIR_FILE_LENGTH = 36;
	public static final String SEPARATOR = "/";

	private Constants() {
	}
}
