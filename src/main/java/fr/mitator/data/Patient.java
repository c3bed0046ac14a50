package fr.mitator.data;

import java.util.ArrayList;

/**
 * A patient of a study, with the visits awaiting review.
 */
public class Patient {
	
	public String patientNumber;
	/**
	 * Appended in the order the server lists the visits.
	 */
	public ArrayList<Visits> visits = new ArrayList<Visits>();
	
	public Patient(String patientNumber) {
		this.patientNumber=patientNumber;
	}
	
}
