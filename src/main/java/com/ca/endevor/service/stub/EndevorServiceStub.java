/*
 * Client for the getElementDetail SOAP operation over Axis2. The constructor fixes the endpoint;
 * startgetElementDetail wraps LoginProperties and SCL in GetElementDetail, whose getOMElement
 * builds the request XML, and sends it without blocking. On Axis2's callback thread the reply is
 * either parsed through parse and text into a ResultElementDetail or the error is handed to an
 * EndevorServiceStubCallback, which the caller reads. Result with its Attachments carries codes,
 * message and decoded texts; ElementDetail carries one listed element's fields.
 */
package com.ca.endevor.service.stub;

import java.util.*;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axiom.om.*;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.*;
import org.apache.axis2.client.async.AxisCallback;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.databinding.utils.ConverterUtil;

import com.ca.endevor.service.EndevorServiceStubCallback;

/**
 * Client of the inventory's web service: operation getElementDetail, SOAP 1.1, document/literal.
 */
public class EndevorServiceStub extends Stub {

	/**
	 * Every request element is written in this namespace and every reply child is looked up in it,
	 * so a reply in another namespace parses as absent.
	 */
	public static final String NAMESPACE = "http://service.endevor.ca.com";

	/**
	 * Only the target address is set on the new ServiceClient; every other option keeps the Axis2
	 * default.
	 */
	public EndevorServiceStub(String endpoint) throws AxisFault {
		_serviceClient = new ServiceClient();
		_serviceClient.getOptions().setTo(new EndpointReference(endpoint));
	}

	/** Sends the request without blocking; the answer, or the error or SOAP fault, goes to the callback. */
	public void startgetElementDetail(LoginProperties loginProperties, SCL scl, EndevorServiceStubCallback callback)
			throws AxisFault {
		GetElementDetail request = new GetElementDetail();
		request.setLoginProperties(loginProperties);
		request.setScl(scl);
		// Returns at once; the handlers below run later on an Axis2 thread and record the outcome
		// in callback, so the caller learns it by polling isDone.
		_serviceClient.sendReceiveNonBlocking(request.getOMElement(), new AxisCallback() {
			public void onMessage(MessageContext msgContext) {
				// A body of another shape, e.g. without a result child, makes parse throw
				// NullPointerException, which is passed on as an error instead of being lost on
				// the Axis2 thread.
				try {
					callback.receiveResultgetElementDetail(parse(msgContext.getEnvelope().getBody().getFirstElement()));
				} catch (Exception e) {
					callback.receiveErrorgetElementDetail(e);
				}
			}

			public void onFault(MessageContext msgContext) {
				// The fault element and context are wrapped in an AxisFault, so faults reach the
				// caller the same way as transport errors.
				callback.receiveErrorgetElementDetail(new AxisFault(msgContext.getEnvelope().getBody().getFault(), msgContext));
			}

			public void onError(Exception e) {
				callback.receiveErrorgetElementDetail(e);
			}

			public void onComplete() {}
		});
	}

	/**
	 * result under the response wrapper gives codes, message and attachments; elementDetail
	 * children are siblings of result, read straight from the wrapper, one ElementDetail each.
	 */
	private static ResultElementDetail parse(OMElement response) {
		OMElement res = response.getFirstChildWithName(new QName(NAMESPACE, "result"));
		ResultElementDetail answer = new ResultElementDetail();
		answer.result = new Result();
		answer.result.returnCode = text(res, "returnCode");
		answer.result.reasonCode = text(res, "reasonCode");
		answer.result.message = text(res, "message");
		List<Attachments> attachments = new ArrayList<Attachments>();
		for (Iterator<OMElement> it = res.getChildrenWithName(new QName(NAMESPACE, "attachments")); it.hasNext();) {
			OMElement a = it.next();
			Attachments attachment = new Attachments();
			attachment.dDName = text(a, "DDName");
			attachment.dD = ConverterUtil.convertToBase64Binary(text(a, "DD"));
			attachments.add(attachment);
		}
		// No matching children gives zero-length arrays, not null, so callers can loop without a
		// null check.
		answer.result.attachments = attachments.toArray(new Attachments[0]);
		List<ElementDetail> details = new ArrayList<ElementDetail>();
		for (Iterator<OMElement> it = response.getChildrenWithName(new QName(NAMESPACE, "elementDetail")); it.hasNext();) {
			ElementDetail detail = new ElementDetail();
			// Every child is stored under its local name, whatever it is, so unknown fields are
			// kept and a repeated name keeps its last value.
			for (Iterator<OMElement> fields = it.next().getChildElements(); fields.hasNext();) {
				OMElement field = fields.next();
				detail.fields.put(field.getLocalName(), field.getText());
			}
			details.add(detail);
		}
		answer.elementDetail = details.toArray(new ElementDetail[0]);
		return answer;
	}

	/**
	 * Returns the text of the first child with this name in NAMESPACE, or null when there is none;
	 * a null parent throws.
	 */
	private static String text(OMElement parent, String name) {
		OMElement child = parent.getFirstChildWithName(new QName(NAMESPACE, name));
		return child == null ? null : child.getText();
	}

	public static class LoginProperties {
		private String dataSource, userId, password;

		public void setDataSource(String dataSource) { this.dataSource = dataSource; }
		public void setUserId(String userId) { this.userId = userId; }
		public void setPassword(String password) { this.password = password; }
	}

	public static class SCL {
		private String statement, wsParameters;
		private Attachments[] attachments;

		public String getStatement() { return statement; }
		public void setStatement(String statement) { this.statement = statement; }
		public void setWsParameters(String wsParameters) { this.wsParameters = wsParameters; }
		public void setAttachments(Attachments[] attachments) { this.attachments = attachments; }
	}

	public static class GetElementDetail {
		private LoginProperties loginProperties;
		private SCL scl;

		public void setLoginProperties(LoginProperties loginProperties) { this.loginProperties = loginProperties; }
		public void setScl(SCL scl) { this.scl = scl; }

		/**
		 * Builds getElementDetail with loginProperties (dataSource, userId, password) and scl
		 * (statement, wsParameters), all with prefix ns; both setters must have been called, or
		 * this throws NullPointerException.
		 */
		OMElement getOMElement() {
			OMFactory factory = OMAbstractFactory.getOMFactory();
			OMNamespace ns = factory.createOMNamespace(NAMESPACE, "ns");
			OMElement root = factory.createOMElement("getElementDetail", ns);
			OMElement login = factory.createOMElement("loginProperties", ns, root);
			factory.createOMElement("dataSource", ns, login).setText(loginProperties.dataSource);
			factory.createOMElement("userId", ns, login).setText(loginProperties.userId);
			factory.createOMElement("password", ns, login).setText(loginProperties.password);
			OMElement sclElement = factory.createOMElement("scl", ns, root);
			factory.createOMElement("statement", ns, sclElement).setText(scl.statement);
			factory.createOMElement("wsParameters", ns, sclElement).setText(scl.wsParameters);
			return root;
		}
	}

	/**
	 * Fields are filled only by parse, as the class has no setters; dD holds the decoded bytes.
	 */
	public static class Attachments {
		private String dDName;
		private DataHandler dD;

		public String getDDName() { return dDName; }
		public DataHandler getDD() { return dD; }
	}

	/**
	 * Fields are null when the reply lacks the matching child; setMessage lets
	 * WSUtils.determineResult append attachment texts.
	 */
	public static class Result {
		private String returnCode, reasonCode, message;
		private Attachments[] attachments;

		public String getReturnCode() { return returnCode; }
		public String getReasonCode() { return reasonCode; }
		public String getMessage() { return message; }
		public void setMessage(String message) { this.message = message; }
		public Attachments[] getAttachments() { return attachments; }
	}

	public static class ResultElementDetail {
		private Result result;
		private ElementDetail[] elementDetail;

		public Result getResult() { return result; }
		public ElementDetail[] getElementDetail() { return elementDetail; }
	}

	/** The fields of one element occurrence, by their element names. */
	public static class ElementDetail {
		/**
		 * Keyed by local child name, e.g. full_element_name; each getter returns null when that
		 * child was absent.
		 */
		private final Map<String, String> fields = new HashMap<String, String>();

		public String getFull_element_name() { return fields.get("full_element_name"); }
		public String getType_name() { return fields.get("type_name"); }
		public String getEnv_name() { return fields.get("env_name"); }
		public String getSys_name() { return fields.get("sys_name"); }
		public String getSbs_name() { return fields.get("sbs_name"); }
		public String getStg_id() { return fields.get("stg_id"); }
		public String getStg_num() { return fields.get("stg_num"); }
		public String getSignout_id() { return fields.get("signout_id"); }
	}
}
