/*
 * Registers a localhost connection, builds a Project from the arguments, lists its elements,
 * prints each with the highest return code, then prints the detail fetched for the first one
 * listed.
 */
package com.ca.endevor.example;

import java.util.Arrays;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.Project;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.getElementDetailActions;

/**
 * Plays the plug-in's part, see README; several elements make a search project.
 */
public class ListElements {

	public static void main(String[] args) {
		// args[0] is the port and args[1] to args[6] the environment, system, subsystem, type,
		// stage and element, so fewer than seven arguments throw ArrayIndexOutOfBoundsException.
		ConnectionList.getInstance().addConnection("example", new Connection("LOCAL", "http", "localhost", args[0], "DS", "USER", "PW"));
		Project prj = new Project();
		prj.setPath("example");
		prj.setName("Example");
		prj.setEnvironment(args[1]);
		prj.setSystem(args[2]);
		prj.setSubsystem(args[3]);
		prj.setType(args[4]);
		prj.setStage(args[5]);
		prj.setElement(args[6]);
		// The list starts at args[6], so the single element argument is also its first entry, e.g.
		// PAYCALC PAYREC lists both names.
		if (args.length > 7) {
			prj.setSearchProjectElement(true);
			prj.setElementList(Arrays.asList(args).subList(6, args.length));
		}
		getElementDetailActions actions = new getElementDetailActions();
		ResultsPkg retInfo = new ResultsPkg();
		prj.setMapElementsList(actions.getMapElements(prj, retInfo));
		prj.fetchMapElementsList().forEach(ListElements::print);
		System.out.println("Highest return code: " + retInfo.getHighReturnCode());
		if (!prj.fetchMapElementsList().isEmpty()) {
			// A fresh ResultsPkg keeps this call's code out of the one already printed.
			ElementViewElement detail = actions.getElement(prj, prj.fetchMapElementsList().getFirst(), new ResultsPkg());
			System.out.print("Detail of the first: ");
			print(detail);
		}
	}

	private static void print(ElementViewElement e) {
		// String.join writes null for a missing field.
		System.out.println(String.join(" ", e.getEnv_name(), e.getStg_id(), e.getStg_num(), e.getSys_name(), e.getSbs_name(),
				e.getType_name(), e.getFull_element_name(), e.getSignout_id()));
	}
}
