/*
 * Builds text that is safe to log. formatRecords lists each store's object id with its BI masked,
 * and maskSerial hides the middle of an "SN0" serial. describe appends any non-granted permissions
 * to the communication-state description.
 */
package app.log;

import app.prefs.SystemObjectStore;
import app.util.ObjectStatus;
import app.util.Strings;

import java.util.List;

public class LogFormatter {
    
    public static String formatRecords(List<SystemObjectStore> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (SystemObjectStore systemObjectStore : list) {
                String bi = systemObjectStore.getBi();
                // Mask all but the first and last three characters
                if (!bi.isEmpty() && bi.length() > 6) {
                    String substring = bi.substring(3, bi.length() - 3);
                    // For "ABC12345XYZ", the middle "12345" becomes "*****", giving "ABC*****XYZ";
                    // replace swaps every occurrence of that middle text.
                    bi = bi.replace(substring, substring.replaceAll(".", "\\*"));
                }
                sb.append("NR=");
                sb.append(systemObjectStore.getObjectId());
                sb.append(" BI=");
                sb.append(bi);
                sb.append("; ");
            }
        }
        return sb.toString();
    }
    
    public static String maskSerial(String rawLog) {
        if (rawLog.contains("SN0")) {
            String m = Strings.findMatch(rawLog, "SN0[0-9]+");
            // Mask all but the first six and last three characters of the serial
            if (!m.isEmpty() && m.length() > 9) {
                // For "SN0123456789", substring(6, 9) is "456", which gives "SN0123***789". Every
                // occurrence of "456" in the whole log is masked too.
                String sSerial = m.substring(6, m.length() - 3);
                rawLog = rawLog.replace(sSerial, sSerial.replaceAll(".", "\\*"));
            }
        }
        return rawLog;
    }
    
    public static String describe(SystemObjectStore systemObjectStore) {
        String s2 = ObjectStatus.describeCommState(systemObjectStore);
        String s3 = systemObjectStore.getGlobalString("GLOBAL_NotGrantedPermissions", "");
        if (!s3.isEmpty()) {
            s2 = s2 + " notGrantedPermissions: " + s3;
        }
        return s2;
    }
}
