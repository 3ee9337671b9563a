/*
 * Device helpers that read a numbered system object's stored state through ObjectStatus and its
 * first module (ModuleItem index 0), plus a one-time removal of cached files. The first module's
 * type decides both whether a 16-bit value is byte-swapped and whether the object can count as a
 * GSM device with firmware 205 to 207. resetDisarmedPin changes the system's state through
 * ArmStatusSync, and removeLegacyFiles touches only app files and preferences.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.items.ModuleItem;
import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;
import timber.log.Timber;

import java.io.File;

public class ContactUtils {
    /**
     * Writes bypass hex "0000" only when every condition holds: connected over CAN, ready for GSM,
     * isDorvoTiaEnabled false, and an armed state of exactly "disarmed".
     */
    public static void resetDisarmedPin(SystemObjectStore system) {
        if (ObjectStatus.isConnectedViaCan(system)) {
            if (ObjectStatus.isReadyForGsm(system) && !ObjectStatus.isDorvoTiaEnabled(system, false, true)) {
                String armedState = ObjectStatus.getArmedState(system);
                if (armedState.equals("disarmed")) {
                    ArmStatusSync.applyBypassHex(system, "0000");
                }
            }
        }
    }

    public static int toDeviceByteOrder(SystemObjectStore system, int valueLE) {
        ModuleItem module = new ModuleItem(system, 0);
        // For modules other than "GSV5", the low 16 bits are swapped, so 0x1234 becomes 0x3412 and
        // anything above bit 15 is dropped. GSV5 values pass through whole.
        if (!module.getType().equals("GSV5")) {
            valueLE = Short.reverseBytes((short) valueLE) & 0xffff;
        }
        return valueLE;
    }

    public static void removeLegacyFiles(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            // The "fixed" flag is written only after the deletes, so an exception before that
            // point leaves the work to be retried on the next call. Missing files cause no error
            // because the results of delete are ignored.
            if (!sharedPreferences.contains("fixed")) {
                // removing legacy cached files and cached params.
                File f1 = new File(context.getFilesDir(), "ZoomTables.data");
                File f2 = new File(context.getFilesDir(), "SavedClientParameters.data.cs");
                File f3 = new File(context.getFilesDir(), "DATA_ServerControlledParametersManager.data." + context.getPackageName());
                File f4 = new File(context.getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + context.getPackageName());

                f1.delete();
                f2.delete();
                f3.delete();
                f4.delete();

                sharedPreferences.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Any check that fails before result is set, or any exception raised there, gives false.
     */
    public static boolean isGsm205To207Device(SystemObjectStore system) {
        boolean result = false;
        try {
            if (!ObjectStatus.getCommunicationRoot(system).equals(CommRootType.COMM_ROOT_ENUM_TUNNEL_GSM)) return false;
            if (!ObjectStatus.isReadyForGsm(system)) return false;

            ModuleItem module = new ModuleItem(system, 0);

            if (module.getSerialNumber().isEmpty()) {
                return false;
            }

            if (!module.getType().equals("GSV5")) {
                return false;
            }

            // from here on, a failure while reading the firmware keeps the device accepted
            result = true;

            String firmWare = module.clearAll();
            firmWare = Strings.digitsOnly(firmWare);

            // A firmware string with no digits leaves the result true; otherwise the number must
            // be 205 to 207. For example, "v2.06" reduces to "206" and passes, while "2.10"
            // reduces to "210" and fails.
            if (!firmWare.isEmpty()) {
                int intFirmware = ByteUtils.parseIntOrZero(firmWare);
                if (intFirmware < 205 || intFirmware > 207) { // get firmware from object
                    result = false;
                }
            }
        } catch (Exception e) {
            Timber.w(e);
        }
        return result;
    }
}
