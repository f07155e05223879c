/*
 * Immutable connection settings: a display name used as the log prefix, protocol, host, port kept
 * as text, data source, user name and password.
 */
package com.ca.endevor.model;

public class Connection {

	private final String connectionName, protocol, endevorServer, port, dataSource, userName, userPassword;

	public Connection(String connectionName, String protocol, String endevorServer, String port, String dataSource,
			String userName, String userPassword) {
		this.connectionName = connectionName;
		this.protocol = protocol;
		this.endevorServer = endevorServer;
		this.port = port;
		this.dataSource = dataSource;
		this.userName = userName;
		this.userPassword = userPassword;
	}

	public String getConnectionName() { return connectionName; }
	public String getProtocol() { return protocol; }
	public String getEndevorServer() { return endevorServer; }
	public String getPort() { return port; }
	/**
	 * The lower-case d in getdataSource is part of the method's name, so renaming it means
	 * changing every caller.
	 */
	public String getdataSource() { return dataSource; }
	public String getUserName() { return userName; }
	public String getUserPassword() { return userPassword; }
}
