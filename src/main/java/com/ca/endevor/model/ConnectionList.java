/*
 * Process-wide registry from project path to Connection, backed by a ConcurrentHashMap so threads
 * can register and look up at once; an unknown path gives null and a repeated path replaces the
 * earlier entry.
 */
package com.ca.endevor.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionList {

	private static final ConnectionList instance = new ConnectionList();
	private final Map<String, Connection> connections = new ConcurrentHashMap<>();

	public static ConnectionList getInstance() {
		return instance;
	}

	public void addConnection(String path, Connection connection) {
		connections.put(path, connection);
	}

	public Connection getConnection(String path) {
		return connections.get(path);
	}
}
