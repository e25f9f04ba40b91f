/*
 * Pairs a state's full name with its abbreviation; toString joins them, so Texas and TX give
 * Texas, TX.
 */
package com.prinelia.model;

public class State {
	
	private String mStateName;
	private String mAbbreviation;
	
	public String toString() {
		return mStateName + ", " + mAbbreviation;
	}
	
	public State(String stateName, String abbreviation) {
		mStateName = stateName;
		mAbbreviation = abbreviation;
	}
	
	public String getStateName() {
		return mStateName;
	}
	
	public String getAbbreviation() {
		return mAbbreviation;
	}
	
	public void setStateName (String stateName) {
		mStateName = stateName;
	}
	
	public void setAbbreviation (String abbreviation) {
		mAbbreviation = abbreviation;
	}
}
