/*
 * Five constants for a creation status, two of which distinguish failures.
 */
package com.talvelia.videomaker;

public enum Status {
	PROCESSING, CANCELED, FINISHED, FAILED, FAILED_NO_INTERNET
}
