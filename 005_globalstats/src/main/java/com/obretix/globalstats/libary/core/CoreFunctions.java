/*
 * Wraps a Logger so each message reads "[prefix] message"; debug output stays silent until
 * setDebugEnabled(true) is called.
 */
package com.obretix.globalstats.libary.core;

import java.text.MessageFormat;
import java.util.logging.Logger;

public class CoreFunctions {

	private Logger logger;
	private String prefix;
	private boolean debugEnabled;
	private final String format = "[{0}] {1}";

	public CoreFunctions(Logger logger, String prefix) {
		this.logger = logger;
		this.prefix = prefix;
		this.debugEnabled = false;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public void info(String message) {
		logger.info(MessageFormat.format(format, prefix, message));
	}

	/**
	 * Logged at INFO level with the tag "prefix-debug", and only while debugging is enabled.
	 */
	public void debug(String message) {
		if (debugEnabled) {
			logger.info(MessageFormat.format(format, prefix + "-debug", message));
		}
	}

	public void warning(String message) {
		logger.warning(MessageFormat.format(format, prefix, message));
	}

	/**
	 * Errors go out at WARNING level with the tag "prefix-error".
	 */
	public void error(String message) {
		logger.warning(MessageFormat.format(format, prefix + "-error", message));
	}
}
