/*
 * Static logging front over one log4j Logger named after this class; logError(Throwable) uses the
 * throwable's own message as the text.
 */
package com.ca.endevor.ui;

import org.apache.log4j.Logger;

public class UIPlugin {

	private static final Logger logger = Logger.getLogger(UIPlugin.class);

	public static void logInfo(String message) { logger.info(message); }
	public static void logWarning(String message) { logger.warn(message); }
	public static void logError(String message) { logger.error(message); }
	public static void logError(String message, Throwable t) { logger.error(message, t); }
	public static void logError(Throwable t) { logger.error(t.getMessage(), t); }
}
