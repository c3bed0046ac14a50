/*
 * Holds one patient visit's fields, set once by the constructor with no setters and read through
 * getters; toString gives only the visit type, which a Swing tree shows when a visit is a node's
 * user object.
 */
package fr.mitator.data;

import java.util.Date;

public class Visits {	
	
	private String study;
	private String patientNum;
	private String visitType;
	private String status;
	private String studyUID;
	
	private String visitModality;
	
	private Date studyDate;
	private int visitId;
	
	private boolean reviewAvailability;
	
	/**
	 * The parameter order differs from the field order (patientNum first, visitId third, studyUID
	 * before the review flag), so positional callers must follow this signature.
	 */
	public Visits(String patientNum, String visitModality, int visitId, String visitType, String status, String study, Date studyDate, String studyUID, boolean reviewAvailability) {
		this.patientNum=patientNum;
		this.visitModality=visitModality;
		this.visitType=visitType;
		this.status=status;
		this.visitId=visitId;
		this.study=study;
		this.studyDate=studyDate;
		this.studyUID=studyUID;
		this.reviewAvailability=reviewAvailability;
	}

	//returns if this visit is available for review
	public boolean isReviewAvailable() {
		return reviewAvailability;
	}
	
	public String getStudy() {
		return study;
	}
	
	public String getPatientNum() {
		return patientNum;
	}

	public String getVisitModality() {
		return visitModality;
	}

	public String getVisitType() {
		return visitType;
	}
	
	public String getVisitStatus() {
		return status;
	}
	
	public int getVisitId() {
		return visitId;
	}

	public String getStudyUID() {
		return studyUID;
	}
	
	public Date getStudyDate() {
		return studyDate;
	}
	
	/**
	 * Returns null when no visit type was given.
	 */
	public String toString() {
		return visitType;
	}
	
}
