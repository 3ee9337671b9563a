/*
 * Sugar ORM record holding an object id and nine integer fields; compareTo treats every pair as
 * equal, so ordering gives no information.
 */
package fenvevo.TechInfo.db;

import com.orm.SugarRecord;

public class TechInfoUnit extends SugarRecord implements Comparable<TechInfoUnit> {
	String objectId;
	int GSM_SIGNAL;
	int TEMPERATURE;

	int AUX_U;
	int BELL_I;
	int AUX_I;
	int CHARGE_I;
	int TEMPERATUREGSWCANINT;
	int TEMPERATUREGSWCANENG;
	int mod_idx;

	public TechInfoUnit() {

	}

	@Override
	public int compareTo(TechInfoUnit u) {
		return 0;
	}
}
