/*
 * Formats a distance given in meters. On Android P and later, values under 100 show whole meters
 * with the locale's short unit name; all other values show kilometers with one decimal.
 */
package app.util;

import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.util.MeasureUnit;
import android.os.Build;

import java.util.Locale;

import fenvevo.manager.R;

public class DistanceFormatter {

	public static String formatDistance(Context context, float distance) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && distance < 100){
			MeasureFormat measureFormatter = MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.SHORT);
			return String.format(Locale.getDefault(), "%.0f %s", distance, measureFormatter.getUnitDisplayName(MeasureUnit.METER));
		}
		else{
			// 1500 gives "1.5" plus the km label.
			float distanceInKm = distance / 1000f;
			return String.format(Locale.getDefault(), "%.1f %s", distanceInKm, context.getString(R.string.UnitKm));
		}
	}
}
