/*
 * Sugar ORM record holding mobile country and network codes, a cell JSON array, a location string
 * and a timestamp; only the location and timestamp have getters.
 */
package fenvevo.Status.db;

import com.orm.SugarRecord;

public class OcidLocationUnit extends SugarRecord implements
		Comparable<OcidLocationUnit> {

	private int mcc;
	private int mnc;
	private String cellJsonArray;
	private String ocidLocation;
	private String timeStamp;

	public String getOcidLocation() {
		return ocidLocation;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public OcidLocationUnit(
	 int mcc,
	 int mnc,
	 String cellJsonArray,
	 String ocidLocation,
	 String timeStamp) {
		this.mcc=mcc;
		this.mnc=mnc;
		this.cellJsonArray=cellJsonArray;
		this.ocidLocation=ocidLocation;
		this.timeStamp=timeStamp;
	}

	/**
	 * Sugar ORM builds loaded rows through this no-argument constructor.
	 */
	public OcidLocationUnit() {

	}

	@Override
	public int compareTo(OcidLocationUnit another) {
		// Every pair compares equal, so a stable sort leaves the order unchanged.
		return 0;
	}
}
