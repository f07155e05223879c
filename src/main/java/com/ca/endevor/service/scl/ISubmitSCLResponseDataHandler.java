/*
 * Receiver of a statement submission's outcome: a message, table columns and rows, an XML stream,
 * and a completion signal.
 */
package com.ca.endevor.service.scl;

import java.util.Vector;

public interface ISubmitSCLResponseDataHandler {

	void setMessage(String message);

	void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering);

	void setXMLStream(String xmlStream);

	void threadComplete();
}
