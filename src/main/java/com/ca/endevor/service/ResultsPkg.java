/*
 * Keeps the highest return code reported so far with its reason code.
 */
package com.ca.endevor.service;

public class ResultsPkg {

	private String highReturnCode;
	private String highReasonCode;

	public void setHighReturnCode(String returnCode, String reasonCode) {
		// Compared as integers, so 0012 beats 0004; a tie keeps the earlier pair and a non-numeric
		// code throws.
		if (highReturnCode == null || Integer.parseInt(returnCode) > Integer.parseInt(highReturnCode)) {
			highReturnCode = returnCode;
			highReasonCode = reasonCode;
		}
	}

	public String getHighReturnCode() { return highReturnCode; }
	public String getHighReasonCode() { return highReasonCode; }
}
