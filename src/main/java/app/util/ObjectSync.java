/*
 * Sends a command to a stored object over the channel its communication root selects, and keeps
 * the object's push registration current. sendCommand is the entry point: car-enabled objects
 * first get a registration command, and dispatchCommand then runs whatever its outcome.
 * dispatchCommand routes to a LAN address renewal, a tunnel registration, an SMS, or a failure
 * result. Successful tunnel and car paths end in finishCommunication, which forces push
 * registration and refreshes object info and status. Progress lives in the object's stored values,
 * such as GCMDataSent, wentToBackgroundCount, lastFCMUpdateMoment and RenewIp.
 */
package app.util;

import android.content.Context;

import app.prefs.SystemObjectStore;
import app.events.ObjectChangedEvent;
import app.model2.RegistrationResult;
import app.callback.ResultCallback;
import app.alarm2.SmsMessages;
import app.dorvotia.codes.DorvoTiaCommunication;
import app.dorvotia.codes.CommandCodes;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.crypto.CryptoUtils;
import app.lan.CommandDispatcher;
import app.lan.LanConfig;
import app.tunnel.TransitCommType;
import app.tunnel.TunnelConnection;
import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import fenvevo.manager.R;

public class ObjectSync {


	/**
	 * Topics unsubscribed after each push registration.
	 */
	private static final String[] fcmTopics = new String[] {"global"};

	/**
	 * For the SMS root, a car command first finishes communication and the header is then still
	 * sent, with the password forced only for non-car commands. The car-SMS root either marks the
	 * object as registered-by-simple and finishes, or sends status messages. Other roots report
	 * failure with the no-channel text.
	 */
	private static void dispatchCommand(Context context, SystemObjectStore object, boolean isCarCommand, ResultCallback callback) {
		switch (ObjectStatus.getCommunicationRoot(object)) {
			case COMM_ROOT_ENUM_DIRECT_LAN:
				renewIp(context, object, callback);
				break;
			case COMM_ROOT_ENUM_TUNNEL_LAN:
			case COMM_ROOT_ENUM_TUNNEL_CAN:
			case COMM_ROOT_ENUM_TUNNEL_GSM:
				tunnelCommand(context, object, callback);
				break;
			case COMM_ROOT_ENUM_SMS: {
				if (isCarCommand) {
					finishCommunication(context, object);
				}
				boolean forceIncludePass = !isCarCommand;
				SmsMessages.sendToConfiguredNumber(context, object,
						SmsMessages.buildShortHeader(object, forceIncludePass), callback);
				break;
			}
			case COMM_ROOT_ENUM_CAR_SMS:
				if (isCarCommand) {
					object.setSimpleAsRegistration(true);
					finishCommunication(context, object);
				} else {
					SmsMessages.sendStatusMessages(context, object, callback);
				}
				break;
			default:
				ResultCallback.dispatch(callback, object, false, context.getString(R.string.NoCommChannel));
				break;
		}
	}

	/**
	 * Forces push registration regardless of the stored sent flag, then refreshes info and status.
	 */
	private static void finishCommunication(Context context, SystemObjectStore object) {
		ObjectSync.sendFcmRegistration(context, object, true);
		ObjectStatus.refreshObjectInfo(context, object, true);
		ObjectStatus.refreshStatusWithFlag(context, object, 0, true);
	}

	public static void onBackgroundCheck(Context context, SystemObjectStore object, boolean forceRefresh) {
		// Nothing happens unless Play Services is marked enabled globally.
		boolean isGoogleServicesEnabled = object.getGlobalBoolean("GLOBAL_GoolePLayServices", false);
		if (!isGoogleServicesEnabled) {
			return;
		}

		// A global counter that differs from this object's stored copy triggers a new
		// registration.
		int wentToBackgroundCount = object.getGlobalInt("wentToBackgroundCount", 0);
		int resultOfWentToBackgroundCount = object.getIntSafe("wentToBackgroundCount", 0);

		long lastUpdated = object.getObjectLong("lastFCMUpdateMoment", 0L);
		long now = System.currentTimeMillis();
		long fcmDiff = now - lastUpdated;
		final long oneDayInMilis = 24 * 60L * 60L * 1000L;

		// While lastFCMUpdateMoment is still 0 the difference exceeds a day, so the first check
		// always re-registers an active object; 25 hours since the last update does the same.
		boolean updateDeviceToken = fcmDiff > oneDayInMilis;

		if(ObjectStatus.isObjectActive(object) &&
				(wentToBackgroundCount != resultOfWentToBackgroundCount || updateDeviceToken || forceRefresh)
				){
			// Counter and time are stored before sending, so a failed registration is not retried
			// until the next trigger.
			object.putObjectInt("wentToBackgroundCount", wentToBackgroundCount);
			object.putObjectLong("lastFCMUpdateMoment", now);
			ObjectSync.sendFcmRegistration(context, object, forceRefresh);
		}
	}

	public static void sendCommand(Context context, SystemObjectStore object, ResultCallback callback) {
		boolean carCommand = ObjectStatus.isDorvoTiaEnabled(object, true, true);
		// Cleared here so that only the car-SMS branch in dispatchCommand sets it again.
		object.setSimpleAsRegistration(false);

		// register, then dispatch the command whatever the result
		CommandCallback cb = new CommandCallback() {

			@Override
			public void onFailure(SystemObjectStore soi, CommandResponse result) {
				dispatchCommand(context, soi, carCommand, callback);
			}

			@Override
			public void onSuccess(SystemObjectStore soi, CommandResponse result) {
				dispatchCommand(context, soi, carCommand, callback);
			}
		};

		if(carCommand) {
			// send registration command
			new DorvoTiaCommunication(context, object)
					.sendSimpleCommandWithoutData(CommandCodes.getCode5800(), cb);
		}
		else{
			dispatchCommand(context, object, carCommand, callback);
		}
	}

	private static void renewIp(final Context context, final SystemObjectStore object, final ResultCallback callback) {
		// The flag is set on the object before the request is sent and is not cleared here.
		object.putObjectBoolean("RenewIp", true);

		CommandCallback cb = new CommandCallback() {
			@Override
			public void onFailure(SystemObjectStore obj, CommandResponse result) {
				// Failures map the status to a localized message; successes pass on the
				// acknowledgement text.
				ResultCallback.dispatch(callback, obj, false,
						ErrorMessages.getErrorMessage(context, obj, result.getStatus()));
			}

			@Override
			public void onSuccess(SystemObjectStore obj, CommandResponse result) {
				ResultCallback.dispatch(callback, obj, true, result.getAckText());
			}
		};

		new CommandDispatcher(context, object).send(app.lan.CommandCodes.code0201(), cb);
	}

	private static void tunnelCommand(final Context context, final SystemObjectStore object, final ResultCallback callback) {
		// Read before the tunnel starts and captured by the callbacks below.
		final boolean isCarCommand = ObjectStatus.isCarObject(object);
		// Without arrived settings no tunnel is opened and the method returns at once.
		if (!object.isSettingsArrived()) {
			return;
		}
		final TunnelConnection tunnel = new TunnelConnection(context, object);

		tunnel.registerUser(new CommandCallback() {


			@Override
			public void onFailure(final SystemObjectStore object, CommandResponse result) {
				ResultCallback.dispatch(callback, object, false,
						ErrorMessages.getErrorMessage(context, object, result.getStatus()));
			}

			@Override
			public void onSuccess(final SystemObjectStore object, CommandResponse result) {

				// Set before sendInfo, which reads it and then sends "NO" for sendEmail.
				object.setRegisteredViaTransit(true);

				sendInfo(context, object);

				// Car objects use the phone header instead of the short header. The header gets
				// the PIN prefix, is sent as ASCII bytes through the tunnel, and its result is
				// ignored.
				if (ObjectStatus.isReadyForGsm(object)) {
					String hdr = SmsMessages.buildShortHeader(object, false);
					// send SMS via tunnel
					if (isCarCommand) {
						hdr = SmsMessages.buildPhoneHeader(object, true);
					}
					byte[] repack = ByteUtils.asciiBytes(ObjectStatus.withPinPrefix(object, hdr));

					tunnel.sendWithType(app.lan.CommandCodes.code0101(), repack, hdr,
							TransitCommType.TRANSIT_COMM_TYPE_SIMPLE, false, new CommandCallback() {
								@Override
								public void onFailure(SystemObjectStore object, CommandResponse result) {

								}

								@Override
								public void onSuccess(SystemObjectStore object, CommandResponse result) {

								}
							});
				}

				// Only a successful flush posts ObjectChangedEvent.
				tunnel.flush(new CommandCallback() {
					@Override
					public void onSuccess(SystemObjectStore object, CommandResponse result) {
						EventBus.getDefault().post(new ObjectChangedEvent());
					}

					@Override
					public void onFailure(SystemObjectStore object, CommandResponse result) {

					}
				});

				finishCommunication(context, object);

				// Car objects get the CAN flag and a sticky RegistrationResult, which subscribers
				// registering later also receive.
				if (isCarCommand) {
					markCanBugFixed(object);
					EventBus.getDefault().postSticky(new RegistrationResult(object, true));
				}

				// The caller gets the registration's acknowledgement text, not the results of the
				// follow-up requests.
				ResultCallback.dispatch(callback, object, true, result.getAckText());
			}
		}, false);
	}

	/**
	 * Sends the login email and BI with code 6500 and no callback; a JSON error is only logged.
	 */
	public static void sendInfo(Context context, SystemObjectStore object) {
		try {
			JSONObject json = new JSONObject();
			json.put("email", object.getStringSafe("DorvoTiaLogin", ""));
			json.put("BI", object.getBi());
			json.put("sendEmail", object.isRegisteredViaTransit() ? "NO" : "YES");

			DorvoTiaCommunication communication = new DorvoTiaCommunication(context, object);
			communication.sendSimpleCommand(CommandCodes.getCode6500(), json.toString(), null);
		} catch (JSONException e) {
			Timber.e(e);
		}
	}

	public static void sendFcmRegistration(Context context, SystemObjectStore object, boolean forceRegistration) {
		String save = AppUtils.getDeviceToken(object);
		Timber.i("ObjectRegistration sendFCMRegistration()");
		Timber.d("nr:%d FCM Registration Token obtained", object.getObjectId());
		// A stored token that differs from the current device token forces a new registration.
		boolean tokenChanged = !object.getFcmToken().equals(save);

		// Runs when the sent flag is false, the token changed, or registration is forced. The flag
		// becomes true only if registerFcm returns true, so an interrupted attempt leaves it false
		// and the next call retries.
		if (!object.getBooleanSafe("GCMDataSent", false) || tokenChanged || forceRegistration) {
			try {
				// we signal shared prefs that registration is in progress
				object.putObjectBoolean("GCMDataSent", false);

				Timber.d("nr:%d Registering FCM for object %s", object.getObjectId(), object.getScOb());

				// remember that the registration was sent
				if (registerFcm(context, save, object)) {
					object.putObjectBoolean("GCMDataSent", true);
				}
			} catch (Exception ex) {
				Timber.e(ex, "Failed to complete token refresh");
				// Clearing the stored token makes the next call see a changed token and register
				// again.
				object.putObjectBoolean("GCMDataSent", false);
				object.setFcmToken(""); // also remove push token from local object
			}
		} else {
			Timber.d("nr:%d Already registered for FCM.", object.getObjectId());
		}
	}

	/**
	 * Push filters default to on except the supervision filter, and the signature combines BI and
	 * PIN through CryptoUtils.encodeKey. Returns true when the JSON is built and the code 3000
	 * command is handed off without throwing, and false on any Throwable.
	 */
	private static boolean registerFcm(Context context, String push, SystemObjectStore object) {
		try {
			JSONObject json = new JSONObject()
					.put("telephoneNo", object.getGlobalString("SC_my_phone", ""))
					.put("deviceToken", push)
					.put("objectName", object.getScOb())
					.put("filtrAlarm", object.getBooleanSafe("PushAlarm", true))
					.put("filtrArm", object.getBooleanSafe("PushArm", true))
					.put("filtrDisarm", object.getBooleanSafe("PushDisarm", true))
					.put("filtrBypass", object.getBooleanSafe("PushBypass", true))
					.put("filtrPgm", object.getBooleanSafe("PushPgm", true))
					.put("filtrTrouble", object.getBooleanSafe("PushTrouble", true))
					.put("filtrSuperv", object.getBooleanSafe("PushConnMonitoringAlarm", false))
					.put("Production", true)
					.put("UserName", object.getGlobalString("SC_username", ""))
					.put("deviceType", "android")
					.put("userId", LanConfig.getGlobalUuid(object))
					.put("userSignature", CryptoUtils.encodeKey(object.getBi(), object.getScPin()))
					.put("email", object.getStringSafe("DorvoTiaLogin", ""));
			String dataToSend = json.toString();

			Timber.d("FCM reg json prepared");

			DorvoTiaCommunication communication = new DorvoTiaCommunication(context, object);
			communication.sendSimpleCommand(CommandCodes.getCode3000(), dataToSend, null);

			unsubscribeTopics(push);

			return true;
		} catch (Throwable ex) {
			Timber.e(ex);
		}
		return false;
	}

	public static void markCanBugFixed(SystemObjectStore object) {
		object.putObjectBoolean("can_bug_fix", true);
	}

	/**
	 * Unsubscribes the app instance from each topic in fcmTopics.
	 */
	private static void unsubscribeTopics(String token) {
		for (String topic : fcmTopics) {
			com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		}
	}
}
