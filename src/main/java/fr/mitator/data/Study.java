package fr.mitator.data;

import java.util.ArrayList;

/**
 * A study awaiting review, with its patients in the order the server lists them.
 */
public class Study {
	
	public String studyName;
	/**
	 * getStudies adds each patient number once, searching this list first.
	 */
	public ArrayList<Patient> patientList = new ArrayList<Patient>();
	
	public Study(String studyName) {
		this.studyName=studyName;
	}
	
}
