/*
 * Mutable holder for one listed element: name, type, environment, system, subsystem, stage id,
 * stage number and sign-out id, all kept as strings.
 */
package com.ca.endevor.model;

public class ElementViewElement {

	/**
	 * The underscored names mirror the getters of EndevorServiceStub.ElementDetail, which
	 * ElementViewModel copies one by one; a field is null when the response lacked it or it was
	 * never set.
	 */
	private String full_element_name, type_name, env_name, sys_name, sbs_name, stg_id, stg_num, signout_id;

	public String getFull_element_name() { return full_element_name; }
	public void setFull_element_name(String full_element_name) { this.full_element_name = full_element_name; }
	public String getType_name() { return type_name; }
	public void setType_name(String type_name) { this.type_name = type_name; }
	public String getEnv_name() { return env_name; }
	public void setEnv_name(String env_name) { this.env_name = env_name; }
	public String getSys_name() { return sys_name; }
	public void setSys_name(String sys_name) { this.sys_name = sys_name; }
	public String getSbs_name() { return sbs_name; }
	public void setSbs_name(String sbs_name) { this.sbs_name = sbs_name; }
	public String getStg_id() { return stg_id; }
	public void setStg_id(String stg_id) { this.stg_id = stg_id; }
	public String getStg_num() { return stg_num; }
	public void setStg_num(String stg_num) { this.stg_num = stg_num; }
	public String getSignout_id() { return signout_id; }
	public void setSignout_id(String signout_id) { this.signout_id = signout_id; }
}
