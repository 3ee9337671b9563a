/*
 * Requests and checks Android runtime permissions. Contacts and location requests use fixed
 * request codes 4 and 3, while requestPermissions lets the caller pick the code. The location
 * prompt is limited to once per calendar day through a date kept in PrefsStore. filterMissing
 * checks any list against the granted permissions, and saveMissingPermissions stores the missing
 * required ones as text.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.prefs.PrefsStore;
import app.alarm2.BuildChecks;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
	public static void requestContactsPermission(Activity activity) {
		List<String> list = new ArrayList<>();
		list.add(Manifest.permission.READ_CONTACTS);
		requestPermissionsInternal(activity, list, 4);
	}

	private static void requestLocationPermissions(Activity activity, int i) {
		List<String> list = new ArrayList<>();
		list.add(Manifest.permission.ACCESS_FINE_LOCATION);
		list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		requestPermissionsInternal(activity, list, i);
	}

	public static void askLocationPermission(Activity activity) {
		if(activity == null){
			return;
		}

		if(hasLocationPermission(activity)){
			return;
		}

		PrefsStore prefs = new PrefsStore(activity);
		String date = DateUtils.nowFormatted("yyyy-MM-dd");

		// we should show location permission request dialog
		if(!date.equals(prefs.getGlobalString("GLOBAL_LocationPermissionAskDate", "UNKNOWN"))) {
			prefs.putGlobalString("GLOBAL_LocationPermissionAskDate", date);

			requestLocationPermissions(activity, 3);
		}
	}

	public static void requestPermissions(Activity activity, int i) {
		requestPermissionsInternal(activity, getRequiredPermissions(), i);
	}

	private static void requestPermissionsInternal(Activity activity, List<String> list, int i) {
		try{
			// An empty list makes no request, and exceptions from the request are only logged.
			if(list.size() > 0){
				ActivityCompat.requestPermissions(activity,
						list.toArray(new String[list.size()]),
						i);
			}
		}
		catch(Exception e){
			Timber.e(e);
		}
	}

	public static List<String> getMissingPermissions(Context context) {
		return filterMissing(context, getRequiredPermissions());
	}

	/**
	 * Keeps the input order. An exception stops the check and returns what was found so far.
	 */
	public static List<String> filterMissing(Context context, List<String> list) {
		List<String> inner = new ArrayList<>();
		try {
			for(int i=0; i<list.size(); i++){
				String permission = list.get(i);
				if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					inner.add(permission);
				}
			}
		}
		catch (Exception e) {
			Timber.w(e);
		}
		return inner;
	}

	public static List<String> getRequiredPermissions() {
		List<String> list = new ArrayList<>();
		list.add(Manifest.permission.SEND_SMS);
		list.add(Manifest.permission.RECEIVE_SMS);
		list.add(Manifest.permission.READ_SMS);
		list.add(Manifest.permission.INTERNET);
		list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		list.add(Manifest.permission.READ_PHONE_STATE);
		list.add(Manifest.permission.VIBRATE);
		list.add(Manifest.permission.ACCESS_NETWORK_STATE);
		// The full-screen-intent permission is added only when BuildChecks reports support.
		if(BuildChecks.isFullScreenIntentSupported()){
			list.add(Manifest.permission.USE_FULL_SCREEN_INTENT);
		}
		return list;
	}

	public static boolean hasContactsPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasStoragePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}


	public static boolean hasLocationPermission(Context context) {
		// either fine or coarse location is enough
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Stores the list in List.toString form, such as "[android.permission.SEND_SMS]", or "[]" when
	 * every required permission is granted.
	 */
	public static void saveMissingPermissions(Context context) {
		new PrefsStore(context)
				.putGlobalString("GLOBAL_NotGrantedPermissions", getMissingPermissions(context).toString());
	}

}
