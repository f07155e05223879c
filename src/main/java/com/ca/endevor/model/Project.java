/*
 * Settings and results for one project's element listing: the connection path, location filters,
 * search options, a list of element names, the fetched elements and a cancel flag read across
 * threads.
 */
package com.ca.endevor.model;

import java.util.LinkedList;
import java.util.List;

public class Project {

	/**
	 * path is the key under which the project's Connection sits in ConnectionList, as ListElements
	 * and the tests register it.
	 */
	private String path, name, element, environment, system, subsystem, type, stage, projctLocnFilter;
	private boolean searchProjectElement;
	/**
	 * Null until set; ListElements fills it when more than one name is passed.
	 */
	private List<String> elementList;
	/**
	 * Starts empty, so the fetch method returns a list rather than null unless null is set; the
	 * setter stores the given list itself, without copying.
	 */
	private LinkedList<ElementViewElement> mapElementsList = new LinkedList<>();
	/**
	 * volatile so a cancel requested from another thread is seen by the thread doing the listing;
	 * the tests expect a listing to clear it again.
	 */
	private volatile boolean retrieveJobCanceling;

	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getElement() { return element; }
	public void setElement(String element) { this.element = element; }
	public String getEnvironment() { return environment; }
	public void setEnvironment(String environment) { this.environment = environment; }
	public String getSystem() { return system; }
	public void setSystem(String system) { this.system = system; }
	public String getSubsystem() { return subsystem; }
	public void setSubsystem(String subsystem) { this.subsystem = subsystem; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getStage() { return stage; }
	public void setStage(String stage) { this.stage = stage; }
	public String getProjctLocnFilter() { return projctLocnFilter; }
	public void setProjctLocnFilter(String projctLocnFilter) { this.projctLocnFilter = projctLocnFilter; }
	public boolean isSearchProjectElement() { return searchProjectElement; }
	public void setSearchProjectElement(boolean searchProjectElement) { this.searchProjectElement = searchProjectElement; }
	public List<String> getElementList() { return elementList; }
	public void setElementList(List<String> elementList) { this.elementList = elementList; }
	public LinkedList<ElementViewElement> fetchMapElementsList() { return mapElementsList; }
	public void setMapElementsList(LinkedList<ElementViewElement> mapElementsList) { this.mapElementsList = mapElementsList; }

	public boolean isRetrieveJobCanceling() { return retrieveJobCanceling; }
	public void setRetrieveJobCanceling(boolean retrieveJobCanceling) { this.retrieveJobCanceling = retrieveJobCanceling; }
}
