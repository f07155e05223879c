package com.ca.endevor.service;

import com.ca.endevor.service.stub.EndevorServiceStub;

/**
 * Receives the answer of getElementDetail on the stub's thread; polled from the caller's.
 */
public class EndevorServiceStubCallback {

	private volatile Object clientData;
	private volatile Exception exception;
	private volatile boolean done;

	public void receiveResultgetElementDetail(EndevorServiceStub.ResultElementDetail result) {
		clientData = result;
		done = true;
	}

	public void receiveErrorgetElementDetail(Exception e) {
		exception = e;
		done = true;
	}

	public boolean isDone() { return done; }
	public Exception getException() { return exception; }
	public Object getClientData() { return clientData; }
}
