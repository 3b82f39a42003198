/*
 * Compile-time switches read across the SDK: collector environment, default channel number and
 * debug logging, fixed here at 0, 0 and false.
 */
package com.oppo.common;

/**
 * Build environment shared by every part. ENV selects the collector hosts: 0 is the release hosts,
 * 1 to 3 the other environments. CHANNEL is the channel reported when the app declares none, and
 * DEBUG switches the SDK's logging on.
 */
public class EnvConstants {
	public static final int ENV = 0;

	public static final int CHANNEL = 0;

	public static final boolean DEBUG = false;
}
