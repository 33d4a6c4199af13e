/*
 * Stand-in for the Motorola RFID reader SDK's tag record (see RFIDReader): the EPC of one read tag.
 */
package com.mot.rfid.api3;

public class TagData {

	private final String tagID;

	TagData(String tagID) {
		this.tagID = tagID;
	}

	public String getTagID() {
		return tagID;
	}
}
