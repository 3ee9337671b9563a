/*
 * Helpers around the system ProtectActivity component named in the strings below. The alert check
 * decides at most once whether to show an alert and records that decision as a flag in a
 * SystemObjectStore. The open method launches the same screen through a shell activity-start
 * command and adds the current user's serial on API 17 and later.
 */
package fenvevo.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.prefs.SystemObjectStore;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuaweiProtection {
  /**
   * Reads the calling user's serial through reflection on Process.myUserHandle and
   * UserManager.getSerialNumberForUser. It returns an empty string when the service is absent or
   * any reflective step fails.
   */
  private static String getUserSerial(Context context) {
    int v = android.os.Build.VERSION.SDK_INT;

    Object userManager = context.getSystemService(Context.USER_SERVICE);
    if (null == userManager) {
      return "";
    }
    try {
      Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[])null);
      Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class);
      Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
      Long userSerial = (Long)getSerialNumberForUser.invoke(userManager, myUserHandle);
      if (null != userSerial) {
        return String.valueOf(userSerial.longValue());
      }
    } catch (NoSuchMethodException nsme) {
    } catch (IllegalArgumentException e) {
    } catch (InvocationTargetException e) {
    } catch (IllegalAccessException e) {
    }

    return "";
  }

  public static void openProtectSettings(Context siren) {
    try {
      String cmd;
      if (Build.VERSION.SDK_INT >= 17) {
        cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial(siren);
      } else {
        cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
      }
      // exec starts the command without waiting for it, and an IOException is dropped, so the
      // caller gets no sign of failure.
      Runtime.getRuntime().exec(cmd);
    } catch (IOException e) {
    }
  }

  /**
   * Returns true only when the done flag is still unset and IntentChecker.isIntentAvailable
   * reports the protect activity. The flag is written true on every call, so a second call returns
   * false even if the first found no activity.
   */
  public static boolean checkHuaweiAlert(Context ctx, SystemObjectStore obj) {
    boolean ret = false;
    if (!obj.getBooleanSafe("huaweiAlertDone", false)) {
      Intent intent = new Intent();
      intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
      if (IntentChecker.isIntentAvailable(ctx, intent)) {
        ret = true;
      }
    }
    obj.putObjectBoolean("huaweiAlertDone", true);
    return ret;
  }
}
