package com.obretix.morelib.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obretix.morelib.external.jackson.yaml.YAMLFactory;

import java.text.MessageFormat;
import java.util.logging.Logger;

public class CoreFunctions {

	private Logger logger;
	private String prefix;
	private boolean debugEnabled;
	/**
	 * MessageFormat pattern, e.g. prefix "GS" and message "hi" give "[GS] hi".
	 */
	private final String format = "[{0}] {1}";
	protected ObjectMapper objectMapper;

	public CoreFunctions(Logger logger, String prefix) {

		this.logger = logger;
		this.prefix = prefix;
		// Debug output stays off until setDebugEnabled(true).
		this.debugEnabled = false;
		this.objectMapper = new ObjectMapper(new YAMLFactory());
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

	public void debug(String message) {
		if (debugEnabled) {
			// Debug lines go out at info level, tagged "[prefix-debug]".
			logger.info(MessageFormat.format(format, prefix + "-debug", message));
		}
	}

	public void warning(String message) {
		logger.warning(MessageFormat.format(format, prefix, message));
	}

	public void error(String message) {
		// Errors use warning level, tagged "[prefix-error]".
		logger.warning(MessageFormat.format(format, prefix + "-error", message));
	}
}
