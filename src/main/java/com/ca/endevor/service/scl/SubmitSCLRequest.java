/*
 * Mutable request data for submitting a statement: its text, server host and port, data source,
 * user id, password, web-service parameters and an attachments object. No setter validates its
 * value, and every field starts null.
 */
package com.ca.endevor.service.scl;

public class SubmitSCLRequest {

	/**
	 * The port stays text, as in Connection, so nothing is parsed on set.
	 */
	private String scl, serverName, serverPortNumber, dataSource, userId, password, wsParameters;
	private Object attachmentsMap;

	public String getScl() { return scl; }
	public void setScl(String scl) { this.scl = scl; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getServerPortNumber() { return serverPortNumber; }
	public void setServerPortNumber(String serverPortNumber) { this.serverPortNumber = serverPortNumber; }
	public String getDataSource() { return dataSource; }
	public void setDataSource(String dataSource) { this.dataSource = dataSource; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public void setWsParameters(String wsParameters) { this.wsParameters = wsParameters; }
	public Object getAttachmentsMap() { return attachmentsMap; }
}
