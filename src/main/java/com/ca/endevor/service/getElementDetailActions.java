/*
 * Lists element details from a remote web service for a project's location and turns the reply
 * into ElementViewElement lists. getMapElements and getElement are the entry points, and both go
 * through getElementDetails. That method builds a LIST ELEMENT SCL statement from the Project's
 * fields, or from a chosen element's fields where they are set. It then starts an asynchronous
 * Axis2 call and polls until the callback finishes or the Project's retrieve-job-canceling flag is
 * raised. Text attachments are read for result reporting, and both entry points clear that flag
 * before returning. The handler-interface callbacks do nothing except setXMLStream, which keeps
 * the stream it is given.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.ElementViewModel;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.log4j.Logger;

public class getElementDetailActions implements ISubmitSCLResponseDataHandler{
	
	private static final Logger logger = Logger.getLogger(getElementDetailActions.class);
	/**
	 * Holds the last value passed to setXMLStream.
	 */
	String xmlStream;
	public RepositoryNode repositoryNode;

	/**
	 * Collects the SCL text and connection values, which are then copied into the stub's login and
	 * SCL objects.
	 */
	class RequestDH extends SubmitSCLRequest {
		/*
		 * Derived from parent class
		 */
	}

	/**
	 * Ignores its argument and returns null, so every request is sent with no attachments.
	 */
	private EndevorServiceStub.Attachments[] buildAttachments(Object map) {
		/*
		 *  Return null allowed for list request card
		 */
		return null;
	}

	/**
	 * Takes the per-entry path only for a search project that has an element list; otherwise one
	 * request is built from the project's own fields. A null result comes only from
	 * getElementDetails after a cancel or a callback exception, and the project's
	 * fetchMapElementsList is returned instead.
	 */
	public LinkedList<ElementViewElement> getMapElements(Project prj, ResultsPkg retInfo) {
		
		LinkedList<ElementViewElement> elements;
		if (prj.isSearchProjectElement() && prj.getElementList() != null) {
			elements = getMapElementsFromList(prj, retInfo);
		} else {
			elements = getElementDetails(prj, null, retInfo);
		}
		// Cleared after the work so the next request does not start out cancelled.
		prj.setRetrieveJobCanceling(false);
		if (elements == null) {
			return prj.fetchMapElementsList();
		} else {
			return elements;
		}
	}

	/**
	 * Sets the project's element to each list entry in turn, so afterwards the project holds the
	 * last entry tried. Each result is checked against everything kept so far, so the cost grows with
	 * the square of the count.
	 */
	private LinkedList<ElementViewElement> getMapElementsFromList(Project prj, ResultsPkg retInfo) {
		LinkedList<ElementViewElement> elemList = new LinkedList<ElementViewElement>();
		for (String element : prj.getElementList()) {
			// A cancel between requests stops the loop, and the elements gathered so far are still
			// returned.
			if (prj.isRetrieveJobCanceling()) {
				break;
			}
			// getElementDetails reads the element name from the project, so setting it here
			// chooses what each request lists.
			prj.setElement(element);
			LinkedList<ElementViewElement> elements = getElementDetails(prj, null, retInfo);
			if (elements != null) {
				for (ElementViewElement elem : elements) {
					if (elementListMatchCheck(elem, elemList) == false) // avoid
																		// duplicates
					{
						elemList.add(elem);
					}
				}
			}
		}
		return elemList;
	}

	/**
	 * Two elements are duplicates when all six location fields are equal. equals is called on the
	 * stored element's fields, so those must be non-null.
	 */
	private boolean elementListMatchCheck(ElementViewElement elem, LinkedList<ElementViewElement> elements) {
		for (ElementViewElement elemnt : elements) {
			if (elemnt.getFull_element_name().equals(elem.getFull_element_name())
					&& elemnt.getType_name().equals(elem.getType_name())
					&& elemnt.getEnv_name().equals(elem.getEnv_name())
					&& elemnt.getSys_name().equals(elem.getSys_name())
					&& elemnt.getSbs_name().equals(elem.getSbs_name())
					&& elemnt.getStg_id().equals(elem.getStg_id())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lists one chosen element, with eve's fields overriding the project's. Returns the first
	 * match, or null when the request failed, was cancelled or found nothing.
	 */
	public ElementViewElement getElement(Project prj, ElementViewElement eve, ResultsPkg retInfo) {
		LinkedList<ElementViewElement> elements = getElementDetails(prj, eve, retInfo);
		prj.setRetrieveJobCanceling(false);
		if (elements != null && elements.size() > 0) {
			return elements.getFirst();
		} else {
			return null;
		}
	}

	/**
	 * Returns null on a missing stage, a cancel or a callback exception. Returns an empty list
	 * when an exception is caught. Otherwise it returns the parsed elements whatever the return
	 * code.
	 */
	private LinkedList<ElementViewElement> getElementDetails(Project prj, ElementViewElement eve, ResultsPkg retInfo) {

		String requestSCL = "";
		RequestDH request = new RequestDH();

		boolean writeToTemp = false;

		// possible Attachments returned on the call
		String apimsgs = null;
		String c1msgs1 = null; // detailed messages
		String c1msgsa = null; // summary messages

		EndevorServiceStub.ResultElementDetail resultElementDetail = null;
		EndevorServiceStub.Result result = null;

		Connection repo = ConnectionList.getInstance().getConnection(prj.getPath());

		// set fields needed from Project
		String elementName = prj.getElement();
		String environment = prj.getEnvironment();
		String system = prj.getSystem();
		String subsystem = prj.getSubsystem();
		String type = prj.getType();
		String stage = prj.getStage();

		// Override for search results
		if (eve != null) {
			// Each eve field is used only when it is non-null and non-empty; otherwise the
			// project's value is kept.
			elementName = ((eve.getFull_element_name() == null
					|| eve.getFull_element_name().isEmpty()) ? prj.getElement() : eve.getFull_element_name());
			environment = ((eve.getEnv_name() == null || eve.getEnv_name().isEmpty()) ? prj.getEnvironment()
					: eve.getEnv_name());
			system = ((eve.getSys_name() == null || eve.getSys_name().isEmpty()) ? prj.getSystem() : eve.getSys_name());
			subsystem = ((eve.getSbs_name() == null || eve.getSbs_name().isEmpty()) ? prj.getSubsystem()
					: eve.getSbs_name());
			type = ((eve.getType_name() == null || eve.getType_name().isEmpty()) ? prj.getType() : eve.getType_name());
			stage = ((eve.getStg_id() == null || eve.getStg_id().isEmpty()) ? prj.getStage() : eve.getStg_id());
			// Falls back to the stage number only when both stage ids are null, so a stage number
			// of "2" gives the stage text "NUM 2".
			if (stage == null) {
				if (eve.getStg_num() != null && !eve.getStg_num().isEmpty()) {
					stage = "NUM " + eve.getStg_num();
				}
			}
			// With no stage id and no stage number, no request is sent.
			if (stage == null) {
				UIPlugin.logError(
						"[" + repo.getConnectionName() + "] - " + "List of Elements failed due to missing STAGE");
				return null;
			}
		}

		// For element ABC, env DEV, sys S1, sub SB, type COB and stage 1, this gives "LIST ELEMENT
		// ABC FROM ENV DEV SYS S1 SUB SB TYP COB STA 1 DATA ALL  OPTIONS ", which the options
		// below extend.
		requestSCL = "LIST ELEMENT " + elementName + " " + "FROM ENV " + environment + " " + "SYS " + system + " "
				+ "SUB " + subsystem + " " + "TYP " + type + " " + "STA " + stage + " " + "DATA ALL " + " OPTIONS ";

		// NOSEARCH is used for the "EndevorSearchResults" project when it is not a search-element
		// project. It is also used for any other project whose location-filter text parses as
		// true; Boolean.parseBoolean accepts only "true", ignoring case, and treats null as false.
		// Everything else gets SEARCH.
		if ((prj.getName().equals("EndevorSearchResults") && prj.isSearchProjectElement() == false)
				|| (Boolean.parseBoolean(prj.getProjctLocnFilter())
						&& prj.getName().equals("EndevorSearchResults") == false)) {
			requestSCL += " NOSEARCH";
		} else {
			requestSCL += " SEARCH";
		}
		// Tests the project's environment even when eve overrode it. With a non-wildcard
		// environment the statement ends "OPTIONS  SEARCH RETURN ALL.".
		if (prj.getEnvironment().equals("*") == false) {
			requestSCL += " RETURN ALL";
		}
		requestSCL += ".";

		try {
			request.setScl(requestSCL);
			request.setServerName(repo.getEndevorServer());
			request.setServerPortNumber(repo.getPort());
			request.setDataSource(repo.getdataSource());
			request.setUserId(repo.getUserName());
			request.setPassword(repo.getUserPassword());
			request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");

			String errMsg = "";

			try {
				/*
				 * WS - Endevor Login Properties
				 */
				EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
				loginProperties.setDataSource(request.getDataSource());
				loginProperties.setUserId(request.getUserId());
				loginProperties.setPassword(request.getPassword());

				/*
				 * WS - SCL for getElementDetail service
				 */
				EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
				scl.setStatement(request.getScl());
				/* set an overlayed 'new' attachment builder */
				scl.setAttachments(buildAttachments(request.getAttachmentsMap())); // generate
																					// attachments
																					// object
				scl.setWsParameters("Category=\"C\"");

				EndevorServiceStub.GetElementDetail input = new EndevorServiceStub.GetElementDetail();
				input.setLoginProperties(loginProperties);
				input.setScl(scl);

				/*
				 * Get web service endpoint address and stub
				 */
				String EndpointAddress = repo.getProtocol() + "://" + request.getServerName() + ":"
						+ request.getServerPortNumber() + "/EndevorService/services/EndevorService";

				EndevorServiceStub stub = new EndevorServiceStub(EndpointAddress);
				ServiceClient serviceClient = stub._getServiceClient();
				Options options = serviceClient.getOptions();

				// A 120000 ms (two-minute) timeout. MTOM and SwA are enabled so that attachments
				// can come back as binary parts.
				options.setTimeOutInMilliSeconds(120000L);
				options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_MTOM, org.apache.axis2.Constants.VALUE_TRUE);
				options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_SWA, org.apache.axis2.Constants.VALUE_TRUE);
				options.setTransportInProtocol(org.apache.axis2.Constants.TRANSPORT_HTTP);
				serviceClient.setOptions(options);

				String msgs = "List Element action invocation; ";

				// display the SCL
				msgs = "[" + repo.getConnectionName() + "] - " + msgs + " \n\n Submitted SCL: " + scl.getStatement();

				UIPlugin.logInfo(msgs);

				/*
				 * Call getElementDetail (w/ callback)
				 */
				EndevorServiceStubCallback callback = new EndevorServiceStubCallback();
				// Returns at once; the callback later records either the client data or an
				// exception.
				stub.startgetElementDetail(loginProperties, scl, callback);

				// Polls every 500 ms. A cancel only stops the waiting: the remote call is left
				// running and its result is dropped. An interrupt is swallowed, so waiting
				// continues.
				while (!callback.isDone() && !prj.isRetrieveJobCanceling()) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}

				/*
				 * Response from call: cancellation, exception or successful
				 * request
				 */
				if (prj.isRetrieveJobCanceling()) {
					// The cancel check comes first, so a cancel wins even if the callback has
					// already finished.
					String cancelMsgs = "[" + repo.getConnectionName() + "] - List Element action has been cancelled!";
					UIPlugin.logInfo(cancelMsgs);
					return null;
				} else if (callback.getException() != null) {
					errMsg = WSUtils.determineExceptionMessage(callback.getException(), repo);
					UIPlugin.logError(errMsg);
					return null;
				} else {
					resultElementDetail = (EndevorServiceStub.ResultElementDetail) callback.getClientData();
				}

				// If the callback finished with no client data, this dereference throws, and the
				// catch below turns that into an empty list.
				result = resultElementDetail.getResult();

				// Elements list
				EndevorServiceStub.ElementDetail[] elementDetail = resultElementDetail.getElementDetail();

				// A missing detail array becomes an empty one, so the model is built from zero
				// elements instead of failing.
				if (elementDetail == null) {
					logger.warn("resultElementDetail contains no detail data");
					elementDetail = new EndevorServiceStub.ElementDetail[0];
				}
				// process the attachments
				EndevorServiceStub.Attachments[] attachments = result.getAttachments();

				// Attachments are chosen by DD name. The three message attachments are read into
				// strings for determineResult, and APIEXTR is only written out when writeToTemp is
				// set. Null entries and other names are skipped.
				if (attachments != null) {
					for (int i = 0; i < attachments.length; i++) {
						if (attachments[i] != null) {
							DataHandler dataHandler = attachments[i].getDD();

							String DDName = attachments[i].getDDName();

							if (DDName.equals("APIEXTR")) {
								if (writeToTemp) {
									writeToTemp(DDName, dataHandler);
								}
							} else if (DDName.equals("APIMSGS")) {
								if (writeToTemp) {
									writeToTemp(DDName, dataHandler);
								}
								apimsgs = readAttachmentToString(dataHandler);
							} else if (DDName.equals("C1MSGS1")) {
								if (writeToTemp) {
									writeToTemp(DDName, dataHandler);
								}
								c1msgs1 = readAttachmentToString(dataHandler);
							} else if (DDName.equals("C1MSGSA")) {
								if (writeToTemp) {
									writeToTemp(DDName, dataHandler);
								}
								c1msgsa = readAttachmentToString(dataHandler);
							}
						}
					}
				}
				
				LinkedList<ElementViewElement> elements = new LinkedList<ElementViewElement>(); // results
						
				ElementViewModel model = new ElementViewModel();
				// The returned array's entries are cast to ElementViewElement and added in the
				// same order.
				Object[] obj = model.populateElementViewModel(elementDetail);
				
				for (int i = 0; i < obj.length; i++) {
					if (logger.isDebugEnabled()) {
						logger.debug("getMapElements(prj.getName=" + prj.getName() + ") ndvrElements[" + i + "]="
								+ ((ElementViewElement) obj[i]).getSignout_id() + " "
								+ ((ElementViewElement) obj[i]).getFull_element_name());
					}
					elements.add((ElementViewElement) obj[i]);
				}


				// Determine message to display.

				WSUtils.determineResult(result, apimsgs, c1msgs1, c1msgsa);

				// set 'highest return code' for retInfo from this execution
				retInfo.setHighReturnCode(result.getReturnCode(), result.getReasonCode());

				// A non-numeric return code throws here and is caught below. Code 0 is logged as
				// info, 4 and 8 as warnings and any other code as an error, but every case returns
				// the parsed elements.
				switch (Integer.parseInt(result.getReturnCode())) {
				case 0:
					UIPlugin.logInfo("[" + repo.getConnectionName() + "] - " + "List of Elements was successful: RC = "
							+ result.getReturnCode() + ";  \n\n" + result.getMessage());
					return elements;
				case 4:
				case 8:
					UIPlugin.logWarning("[" + repo.getConnectionName() + "] - " + "List of Elements: RC = "
							+ result.getReturnCode() + ";  \n\n" + result.getMessage());
					return elements;
				default:
					UIPlugin.logError("[" + repo.getConnectionName() + "] - " + "List of Elements: RC = "
							+ result.getReturnCode() + ";  \n\n" + result.getMessage());
					return elements; // just return the data
				}

			} catch (Exception e) {
				// Logs the failure and falls through to the empty-list return below.
				e.printStackTrace();
				errMsg = WSUtils.determineExceptionMessage(e, repo);
				// log the message and thrown exception
				UIPlugin.logError(errMsg, e);
			}

		} catch (Exception e) { // WS invocation failure occurred
			// Catches failures while filling in the request before any call is made.
			UIPlugin.logError(e);

		}
		// Unlike the null from a cancel, this empty list keeps getMapElements from falling back to
		// the project's stored list.
		return new LinkedList<ElementViewElement>(); // non-null return

	}
	
	/**
	 * The file name joins the DD name and a Timestamp string whose colons become underscores,
	 * since colons cannot appear in Windows file names. An IOException, such as a missing
	 * directory, is logged and no file is written.
	 */
	public void writeToTemp(String DDName, DataHandler dataHandler) {

		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());
		String stamp = ts.toString();
		stamp = stamp.replace(":", "_");

		String fileName = "C:\\Temp\\" + DDName + "_ELE" + stamp + ".CSV";
		File file = new File(fileName);

		try (FileOutputStream fileOutputStream = new FileOutputStream(file);) {
			dataHandler.writeTo(fileOutputStream);

			fileOutputStream.flush();
		} catch (IOException e) {
			UIPlugin.logError("Temporary location is not existing", e);
		}

	}

	/**
	 * Buffers the whole attachment in memory, then reads it line by line with the platform default
	 * charset, ending every line with "\n" so CRLF endings become LF. After an IOException it
	 * returns whatever was appended before the failure.
	 */
	public static String readAttachmentToString(DataHandler dataHandler) {

		StringBuffer sb = new StringBuffer();
		String str;

		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			dataHandler.writeTo(buffer);

			InputStream fis = new ByteArrayInputStream(buffer.toByteArray());

			BufferedReader in = new BufferedReader(new InputStreamReader(fis));

			while ((str = in.readLine()) != null) {
				sb.append(str);
				sb.append("\n");
			}
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
			UIPlugin.logError("E00005: Error while processing the Attachments", e);
		}
		return sb.toString();
	}

	/**
	 * Does nothing with the lines it is given.
	 */
	public void processData(Vector<String> line) {
		
	}

	@Override
	public void setMessage(String message) {
		
	}

	@Override
	public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {
		
	}

	@Override
	public void setXMLStream(String xmlStream) {
		// Only stored; nothing in the listing flow reads it.
		this.xmlStream = xmlStream;
		
	}

	@Override
	public void threadComplete() {

		
	}

}
