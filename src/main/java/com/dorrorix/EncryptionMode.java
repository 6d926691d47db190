package com.dorrorix;

/**
 * How JMEncryptBoxByUnidirectional picks its keys.
 */
public enum EncryptionMode {
	/** Every encryption gets its own key. */
	RandomMode
}
