package org.ixrato.cryptofs.migration;

// in the order of their source versions 5, 6, 7
public enum Migration {
	FIVE_TO_SIX,
	SIX_TO_SEVEN,
	SEVEN_TO_EIGHT
}
