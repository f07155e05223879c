/*
 * Turns web-service outcomes into log text: determineExceptionMessage follows an exception's cause
 * chain to its root and prefixes the connection's name, host and port, while determineResult folds
 * attachment texts into a result's message.
 */
package com.ca.endevor.core.utils;

import com.ca.endevor.model.Connection;
import com.ca.endevor.service.stub.EndevorServiceStub;

public class WSUtils {

	public static String determineExceptionMessage(Exception e, Connection connection) {
		Throwable cause = e;
		// The innermost cause is reported, e.g. 'Connection refused' instead of a wrapper's text;
		// a cause without a message is shown by its toString.
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}
		return "[" + connection.getConnectionName() + "] - Web service call to " + connection.getEndevorServer() + ":"
				+ connection.getPort() + " failed: " + (cause.getMessage() != null ? cause.getMessage() : cause);
	}

	/** Appends each non-empty attachment text to the service's message. */
	public static void determineResult(EndevorServiceStub.Result result, String apimsgs, String c1msgs1, String c1msgsa) {
		StringBuilder message = new StringBuilder(result.getMessage() == null ? "" : result.getMessage());
		for (String text : new String[] { apimsgs, c1msgs1, c1msgsa }) {
			if (text != null && !text.isEmpty()) {
				message.append("\n").append(text);
			}
		}
		result.setMessage(message.toString());
	}
}
