/*
 * Copies each EndevorServiceStub.ElementDetail into a new ElementViewElement, keeping the order,
 * and returns them in an Object array of the same length.
 */
package com.ca.endevor.model;

import com.ca.endevor.service.stub.EndevorServiceStub;

public class ElementViewModel {

	/**
	 * An empty array gives an empty result; a null array or a null entry throws
	 * NullPointerException.
	 */
	public Object[] populateElementViewModel(EndevorServiceStub.ElementDetail[] details) {
		Object[] elements = new Object[details.length];
		for (int i = 0; i < details.length; i++) {
			ElementViewElement element = new ElementViewElement();
			element.setFull_element_name(details[i].getFull_element_name());
			element.setType_name(details[i].getType_name());
			element.setEnv_name(details[i].getEnv_name());
			element.setSys_name(details[i].getSys_name());
			element.setSbs_name(details[i].getSbs_name());
			element.setStg_id(details[i].getStg_id());
			element.setStg_num(details[i].getStg_num());
			element.setSignout_id(details[i].getSignout_id());
			elements[i] = element;
		}
		return elements;
	}
}
