/*
 * Stores the settings and last known status of one object in Android SharedPreferences, keyed by
 * the object's numeric id. Almost every accessor reads or writes one key in the object's main
 * file, which the constructor opens. A link file, a tel file and an app-wide file shared by all
 * objects are opened lazily; they serve the generic link and tel helpers and the rating methods.
 * Many settings are kept twice, chosen by a sendRoute flag that adds a suffix to the key, so the
 * two copies never overwrite each other. Byte arrays are stored as Base64 text and ratings as Gson
 * JSON, and the Safe getters cope with a key stored under a different type.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.command.RateList;
import com.google.gson.Gson;
import timber.log.Timber;

import java.text.NumberFormat;

public class SystemObjectStore extends PrefsStore
{
    /**
     * The id becomes part of every per-object file name and of the rating key, so two stores built
     * with the same id read and write the same data.
     */
    private int objectId;
    /**
     * prefs2 is opened in the constructor and used without null checks. The other three start null
     * and are filled on first use by their lazy accessors, which leave them null when no context
     * is held.
     */
    private SharedPreferences prefs2, linkPrefs, telPrefs, myPrefs;

    /**
     * One Gson instance is shared by every store. Only setRating and getRating use it, to turn a
     * RateList into JSON and back.
     */
    private static Gson gson = new Gson();
    /**
     * The context is kept so the lazy accessors can open their files after construction. When it
     * is null they return null, which is why the link, tel and rating code checks their results.
     */
    private Context context2;

    /**
     * With objectId 7 this opens "SystemObjectPrefs7" in private mode right away. The link and tel
     * files for that id are not opened until a link or tel method first needs them.
     */
    public SystemObjectStore(Context context, int objectId)
    {
        super(context);
        this.context2 = context;
        this.objectId = objectId;
        // The main file is opened here rather than lazily because nearly every accessor below uses
        // prefs2 directly.
        this.prefs2 = context.getSharedPreferences(systemPrefsName(objectId), Context.MODE_PRIVATE);
    }

    public int getObjectId()
    {
        return this.objectId;
    }

    /**
     * Returns the app-wide "myPref" file, which does not depend on objectId. It is opened once and
     * cached, and stays null while no context is held.
     */
    private SharedPreferences myPrefs()
    {
        if (this.myPrefs == null)
        {
            if (this.context2 != null)
            {
                this.myPrefs = this.context2.getSharedPreferences("myPref", Context.MODE_PRIVATE);
            }
        }
        return this.myPrefs;
    }

    /**
     * For objectId 7 this opens "ScLinkPrfs7". The handle is cached after the first call; while
     * the context is null, each call tries again and returns null.
     */
    private SharedPreferences linkPrefs()
    {
        if (this.linkPrefs == null)
        {
            if (this.context2 != null)
            {
                this.linkPrefs = this.context2.getSharedPreferences(linkPrefsName(this.objectId), Context.MODE_PRIVATE);
            }
        }
        return this.linkPrefs;
    }

    /**
     * Uses the same lazy pattern as linkPrefs, opening "ScLinkPrfstel7" for objectId 7. In this
     * class only putTelString and clearTelPrefs use it.
     */
    private SharedPreferences telPrefs()
    {
        if (this.telPrefs == null)
        {
            if (this.context2 != null)
            {
                this.telPrefs = this.context2.getSharedPreferences(telPrefsName(this.objectId), Context.MODE_PRIVATE);
            }
        }
        return this.telPrefs;
    }

    /**
     * Static, so the file name can be worked out from an id alone. objectId 12 gives
     * "SystemObjectPrefs12", with no separator between prefix and id.
     */
    public static String systemPrefsName(int objectId)
    {
        return "SystemObjectPrefs" + objectId;
    }

    /**
     * The tel prefix extends the link prefix with "tel". For id 3 the two files are "ScLinkPrfs3"
     * and "ScLinkPrfstel3", which stay distinct.
     */
    public static String telPrefsName(int objectId)
    {
        return "ScLinkPrfstel" + objectId;
    }

    /**
     * The link file name is the prefix followed directly by the id, so id 1 gives "ScLinkPrfs1".
     */
    public static String linkPrefsName(int objectId)
    {
        return "ScLinkPrfs" + objectId;
    }

    // Object Name
    public void setObjectName(String objectName)
    {
        // Most setters follow this edit, put, apply pattern. apply updates the in-memory map at
        // once, so a getter called right afterwards sees the new value; the disk write happens
        // later in the background.
        prefs2.edit().putString("objectName", objectName).apply();
    }

    public String getObjectName()
    {
        // A missing key returns the empty string rather than null, as do the other String getters
        // that read prefs2 directly.
        return prefs2.getString("objectName", "");
    }


    // Object Update Status
    public void setObjectStatusUpdateStatus(String value)
    {
        // The status value is stored as free text; this class does not check what it contains.
        prefs2.edit().putString("objectStatusUpdateStatus", value).apply();
    }

    public String getObjectStatusUpdateStatus()
    {
        return prefs2.getString("objectStatusUpdateStatus", "");
    }


    // devices/updateTimes
    public void setUpdateTimesModulesUpdated(boolean sendRoute, String updateTimesModulesUpdated)
    {
        // With sendRoute true the key becomes "asUpdateTimesModulesUpdated_AS"; with false it
        // stays "asUpdateTimesModulesUpdated". The two values are stored and read independently.
        prefs2.edit().putString(withAsSuffix(sendRoute, "asUpdateTimesModulesUpdated"), updateTimesModulesUpdated).apply();
    }

    public String getUpdateTimesModulesUpdated(boolean sendRoute)
    {
        // The getter must receive the same sendRoute value the setter used, or it reads the other
        // copy.
        return prefs2.getString(withAsSuffix(sendRoute, "asUpdateTimesModulesUpdated"), "");
    }


    // lan
    public void setLan(boolean value)
    {
        // Boolean flags such as this one read as false until they are first set.
        prefs2.edit().putBoolean("fLan", value).apply();
    }

    public boolean isLan()
    {
        return prefs2.getBoolean("fLan", false);
    }


    // keypad
    public void setKeypad(boolean value)
    {
        prefs2.edit().putBoolean("fKeypad", value).apply();
    }

    public boolean isKeypad()
    {
        // A stored false and a key never written both return false here.
        return prefs2.getBoolean("fKeypad", false);
    }


    // gsm
    public void setGsm(boolean value)
    {
        prefs2.edit().putBoolean("fGsm", value).apply();
    }

    public boolean isGsm()
    {
        return prefs2.getBoolean("fGsm", false);
    }


    // directControl
    public void setDirectControl(boolean value)
    {
        prefs2.edit().putBoolean("fDirectControl", value).apply();
    }

    public boolean isDirectControl()
    {
        // The key name carries an "f" prefix that the method name does not, so code reading this
        // key by its raw name must use "fDirectControl".
        return prefs2.getBoolean("fDirectControl", false);
    }


    // registeredViaTransit
    public void setRegisteredViaTransit(boolean value)
    {
        prefs2.edit().putBoolean("fRegisteredViaTransit", value).apply();
    }

    public boolean isRegisteredViaTransit()
    {
        return prefs2.getBoolean("fRegisteredViaTransit", false);
    }


    // gotPushNotification
    public void setGotPushNotification(boolean value)
    {
        // No getter for this key exists in this class. It can be read back through
        // getBooleanSafe("GotPushNotification", dv).
        prefs2.edit().putBoolean("GotPushNotification", value).apply();
    }


    /**
     * Clears the main, link and tel files of this object. The shared "myPref" file is left alone,
     * so the rating stored under "ratingA" plus the id survives.
     */
    public void clearAll()
    {
        // commit writes synchronously and returns only after the file is saved, unlike apply in
        // the setters. Its boolean result is ignored here.
        prefs2.edit().clear().commit();
        // The link and tel files are cleared after the main file. If no context is held, each of
        // these calls does nothing.
        clearLinkPrefs();
        clearTelPrefs();
    }

    public void clearLinkPrefs()
    {
        // linkPrefs() may open the file on this call only to clear it. When it returns null the
        // clear is skipped without error.
        if (linkPrefs() != null)
        {
            linkPrefs().edit().clear().commit();
        }
    }

    public void clearTelPrefs()
    {
        // Same guard as the link clear; a store without a context leaves any existing tel file
        // untouched.
        if (telPrefs() != null)
        {
            telPrefs().edit().clear().commit();
        }
    }

    // gswSendTechInfo
    public void setSendTechInfo(boolean value)
    {
        // Written only in this class; getBooleanSafe("GswSendTechInfo", dv) reads it back.
        prefs2.edit().putBoolean("GswSendTechInfo", value).apply();
    }


    // simpleAsRegistration
    public void setSimpleAsRegistration(boolean value)
    {
        prefs2.edit().putBoolean("gswCanSimpleAsRegistration", value).apply();
    }

    public boolean isSimpleAsRegistration()
    {
        // The key says "gswCan" while the method does not; the key string is what ties setter and
        // getter together.
        return prefs2.getBoolean("gswCanSimpleAsRegistration", false);
    }


    // remtcpcontrol
    public void setRemTcpControl(boolean value)
    {
        // The one-argument overload always writes the plain key "fRemTcpControl". The suffixed
        // copy is written only through the two-argument form.
        setRemTcpControl(false, value);
    }

    public void setRemTcpControl(boolean sendRoute, boolean value)
    {
        // With sendRoute true the key is "fRemTcpControl_ForSending". This group uses
        // "_ForSending", while the update-time, CAN status and sensor values use "_AS", so the two
        // suffix families never collide.
        prefs2.edit().putBoolean(appendSuffix(sendRoute, "_ForSending", "fRemTcpControl"), value).apply();
    }

    public boolean isRemTcpControl()
    {
        return isRemTcpControl(false);
    }

    public boolean isRemTcpControl(boolean sendRoute)
    {
        // Reads false for whichever of the two keys has not been written yet.
        return prefs2.getBoolean(appendSuffix(sendRoute, "_ForSending", "fRemTcpControl"), false);
    }


    //sendStatus
    public void setSendStatus(boolean value)
    {
        prefs2.edit().putBoolean("GswSendStatus", value).apply();
    }


    //sendRoute
    public void setSendRoute(boolean value)
    {
        // Delegates with sendRoute false, so the plain "GswSendRoute" key is written.
        setSendRoute(false, value);
    }

    public void setSendRoute(boolean sendRoute, boolean value)
    {
        // The flag that picks the key has the same name as the setting itself: setSendRoute(true,
        // v) writes "GswSendRoute_ForSending".
        prefs2.edit().putBoolean(appendSuffix(sendRoute, "_ForSending", "GswSendRoute"), value).apply();
    }

    public boolean isSendRoute()
    {
        return isSendRoute(false);
    }

    public boolean isSendRoute(boolean sendRoute)
    {
        return prefs2.getBoolean(appendSuffix(sendRoute, "_ForSending", "GswSendRoute"), false);
    }


    //notSendOpenClose
    public void setNotSendOpenClose(boolean value)
    {
        setNotSendOpenClose(false, value);
    }

    public void setNotSendOpenClose(boolean sendRoute, boolean value)
    {
        prefs2.edit().putBoolean(appendSuffix(sendRoute, "_ForSending", "GswNotSendOpenClose"), value).apply();
    }

    public boolean isNotSendOpenClose()
    {
        return isNotSendOpenClose(false);
    }

    public boolean isNotSendOpenClose(boolean sendRoute)
    {
        // A stored true here means open/close events are not to be sent; the negation is in the
        // key itself.
        return prefs2.getBoolean(appendSuffix(sendRoute, "_ForSending", "GswNotSendOpenClose"), false);
    }


    //sendEveryEvent
    public void setSendEveryEvent(boolean value)
    {
        setSendEveryEvent(false, value);
    }

    public void setSendEveryEvent(boolean sendRoute, boolean value)
    {
        prefs2.edit().putBoolean(appendSuffix(sendRoute, "_ForSending", "asRepSendEveryEvent"), value).apply();
    }

    public boolean isSendEveryEvent()
    {
        return isSendEveryEvent(false);
    }

    public boolean isSendEveryEvent(boolean sendRoute)
    {
        // Each overload pair shares one key string, so the setter and getter for the same
        // sendRoute value always match.
        return prefs2.getBoolean(appendSuffix(sendRoute, "_ForSending", "asRepSendEveryEvent"), false);
    }


    //eventLogPeriod
    public void setEventLogPeriod(int value)
    {
        // Integer periods read as 0 when unset. This class does not fix their unit.
        prefs2.edit().putInt("asRepEventLogPeriod", value).apply();
    }

    public int getEventLogPeriod()
    {
        return prefs2.getInt("asRepEventLogPeriod", 0);
    }


    //saveEventLog
    public void setSaveEventLog(boolean value)
    {
        prefs2.edit().putBoolean("asRepSaveEventLog", value).apply();
    }

    public boolean isSaveEventLog()
    {
        // Like the other asRep flags, this one has no sendRoute variant and lives under a single
        // key.
        return prefs2.getBoolean("asRepSaveEventLog", false);
    }


    //saveZoneNames
    public void setSaveZoneNames(boolean value)
    {
        prefs2.edit().putBoolean("asRepSaveZoneNames", value).apply();
    }


    //deleteUsingUid
    public void setDeleteUsingUid(boolean value)
    {
        // Written only in this class; "asRepDeleteUsingUID" keeps the upper-case "UID" that
        // differs from the method name.
        prefs2.edit().putBoolean("asRepDeleteUsingUID", value).apply();
    }


    //saveUserNames
    public void setSaveUserNames(boolean value)
    {
        prefs2.edit().putBoolean("asRepSaveUserNames", value).apply();
    }


    //motionDetectionPeriod
    public void setMotionDetectionPeriod(int value)
    {
        prefs2.edit().putInt("asRepMotionDetectionPeriod", value).apply();
    }

    public int getAsRepMotionDetectionPeriod()
    {
        // The getter's name carries an "AsRep" prefix that the setter lacks, but both use the key
        // "asRepMotionDetectionPeriod".
        return prefs2.getInt("asRepMotionDetectionPeriod", 0);
    }


    //techInfoPeriod
    public void setTechInfoPeriod(int value)
    {
        // Written only in this class; getIntSafe("asRepTechInfoPeriod", dv) reads it back.
        prefs2.edit().putInt("asRepTechInfoPeriod", value).apply();
    }


    //user's encryption key
    public void setUserEncKey(byte[] value)
    {
        // Base64.DEFAULT output contains line breaks, every 76 characters and at the end. Decoding
        // with DEFAULT accepts them, so the round trip returns the original bytes.
        prefs2.edit().putString("tcpUserEncKey", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getUserEncKey()
    {
        // When the key is missing, the empty default decodes to a zero-length array, not null.
        // Stored text that is not valid Base64 makes decode throw IllegalArgumentException.
        return Base64.decode(prefs2.getString("tcpUserEncKey", ""), Base64.DEFAULT);
    }


    //my private key
    public void setMyPrivateKey(byte[] value)
    {
        // Uses the same Base64 storage as the user key, under "tcpMyPrivateKey" in this object's
        // MODE_PRIVATE file.
        prefs2.edit().putString("tcpMyPrivateKey", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getMyPrivateKey()
    {
        return Base64.decode(prefs2.getString("tcpMyPrivateKey", ""), Base64.DEFAULT);
    }

    //SC_ob
    public void setScOb(String value)
    {
        // Unlike the nearby setters this uses commit, so the value is on disk before the method
        // returns.
        prefs2.edit().putString("SC_ob", value).commit();
    }

    public String getScOb()
    {
        return prefs2.getString("SC_ob", "");
    }

    //SC_pin
    public void setScPin(String value)
    {
        // Uses apply, unlike SC_ob above, so the two values may reach disk at different times.
        prefs2.edit().putString("SC_pin", value).apply();
    }

    public String getScPin()
    {
        return prefs2.getString("SC_pin", "");
    }


    // my assigned Id
    public void setAssignedId(int value)
    {
        prefs2.edit().putInt("tcpUserAssignedId", value).apply();
    }

    public int getAssignedId()
    {
        // Returns 0 when unset, which callers cannot tell apart from a stored 0.
        return prefs2.getInt("tcpUserAssignedId", 0);
    }

    // connected CP
    public void setConnectedCp(int value)
    {
        prefs2.edit().putInt("tcpConnectedCP", value).apply();
    }

    public int getConnectedCp()
    {
        return prefs2.getInt("tcpConnectedCP", 0);
    }

    // encryption algorythm
    public void setEncAlgorithm(int value)
    {
        prefs2.edit().putInt("tcpEncAlgorythm", value).apply();
    }

    public int getEncAlgorithm()
    {
        // The key is spelled "tcpEncAlgorythm", and that spelling must stay for stored values to
        // be found.
        return prefs2.getInt("tcpEncAlgorythm", 0);
    }

    // seq id
    public void setSeqId(int value)
    {
        prefs2.edit().putInt("tcpSeqId", value).apply();
    }

    public int getSeqId()
    {
        // Defaults to 0 when unset. The value is replaced whole on each set; nothing here
        // increments it.
        return prefs2.getInt("tcpSeqId", 0);
    }

    // refresh seq id
    public void setRefreshSeqId(boolean value)
    {
        prefs2.edit().putBoolean("tcpRefreshSeqId", value).apply();
    }

    public boolean isRefreshSeqId()
    {
        // Defaults to false until set.
        return prefs2.getBoolean("tcpRefreshSeqId", false);
    }


    // fcmToken
    public void setFcmToken(String value)
    {
        prefs2.edit().putString("FCMToken", value).apply();
    }

    public String getFcmToken()
    {
        // The key "FCMToken" is upper-case, while the method name is not.
        return prefs2.getString("FCMToken", "");
    }


    // BI
    public void setBi(String value)
    {
        prefs2.edit().putString("BI", value).apply();
    }

    public String getBi()
    {
        return prefs2.getString("BI", "");
    }


    // moduleType
    public void setModuleType(String value)
    {
        prefs2.edit().putString("moduleType", value).apply();
    }

    public String getModuleType()
    {
        return prefs2.getString("moduleType", "");
    }


    // systemType
    public void setSystemType(String value)
    {
        prefs2.edit().putString("systemType", value).apply();
    }

    public String getSystemType()
    {
        return prefs2.getString("systemType", "");
    }


    // users update time
    public void setUpdateTimesUsersUpdated(boolean sendRoute, String value)
    {
        // Update-time values are strings in two copies: sendRoute true writes
        // "asUpdateTimesUsersUpdated_AS".
        prefs2.edit().putString(withAsSuffix(sendRoute, "asUpdateTimesUsersUpdated"), value).apply();
    }

    public String getUpdateTimesUsersUpdated(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "asUpdateTimesUsersUpdated"), "");
    }


    // names update time
    public void setUpdateTimesNamesUpdated(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "asUpdateTimesNamesUpdated"), value).apply();
    }

    public String getUpdateTimesNamesUpdated(boolean sendRoute)
    {
        // Pass the same sendRoute value used when writing, or the getter reads the other copy.
        return prefs2.getString(withAsSuffix(sendRoute, "asUpdateTimesNamesUpdated"), "");
    }


    // reporting update time
    public void setUpdateTimesReportingUpdated(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "asUpdateTimesReportingUpdated"), value).apply();
    }

    public String getUpdateTimesReportingUpdated(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "asUpdateTimesReportingUpdated"), "");
    }


    // corp update time
    public void setUpdateTimesCorpUpdated(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "asUpdateTimesCorpUpdated"), value).apply();
    }

    public String getUpdateTimesCorpUpdated(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "asUpdateTimesCorpUpdated"), "");
    }


    // module last connected
    public void setUpdateTimesLastConnected(boolean sendRoute, String value)
    {
        // Only a setter exists here. getStringSafe with the suffixed key, for example
        // "asUpdateTimesLastConnected_AS", reads it back.
        prefs2.edit().putString(withAsSuffix(sendRoute, "asUpdateTimesLastConnected"), value).apply();
    }


    // CAN module version
    public void setCanVersion(String value)
    {
        prefs2.edit().putString("can_version", value).apply();
    }

    public String getCanVersion()
    {
        // The key uses snake case, "can_version", unlike most keys in this file.
        return prefs2.getString("can_version", "");
    }


    // moduleKrbus faults
    public void setModuleKrbusFaults(byte[] value)
    {
        // Stored as Base64 text. A null array is not checked for before encoding.
        prefs2.edit().putString("tcpSysStatusModuleKrbusFaults", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getModuleKrbusFaults()
    {
        // Reads a zero-length array when nothing has been stored yet.
        return Base64.decode(prefs2.getString("tcpSysStatusModuleKrbusFaults", ""), Base64.DEFAULT);
    }


    // Users
    public void setUsers(String value)
    {
        // Written only in this class; the value is stored exactly as passed, with no parsing.
        prefs2.edit().putString("Users", value).apply();
    }


    // gswAllowconnectToAs
    public void setAllowConnectToAs(boolean value)
    {
        // No getter is shown here. The key spelling "GswAllowconnectToAS" must match exactly when
        // read back.
        prefs2.edit().putBoolean("GswAllowconnectToAS", value).apply();
    }

    public void setSendGpsInfo(boolean value)
    {
        setSendGpsInfo(false, value);
    }

    public void setSendGpsInfo(boolean sendRoute, boolean value)
    {
        // sendRoute true stores under "GswSendGpsInfo_ForSending".
        prefs2.edit().putBoolean(appendSuffix(sendRoute, "_ForSending", "GswSendGpsInfo"), value).apply();
    }

    public boolean isSendGpsInfo()
    {
        return isSendGpsInfo(false);
    }

    public boolean isSendGpsInfo(boolean sendRoute)
    {
        return prefs2.getBoolean(appendSuffix(sendRoute, "_ForSending", "GswSendGpsInfo"), false);
    }


    public void setTrackingAccuracy(int value)
    {
        setTrackingAccuracy(false, value);
    }

    public void setTrackingAccuracy(boolean sendRoute, int value)
    {
        // The two copies of tracking accuracy are independent ints, each reading 0 until written.
        prefs2.edit().putInt(appendSuffix(sendRoute, "_ForSending", "GswTrackingAccuracy"), value).apply();
    }

    public int getTrackingAccuracy()
    {
        return getTrackingAccuracy(false);
    }

    public int getTrackingAccuracy(boolean sendRoute)
    {
        return prefs2.getInt(appendSuffix(sendRoute, "_ForSending", "GswTrackingAccuracy"), 0);
    }


    // periodicTestPeriod
    public void setPeriodicTestPeriod(int value)
    {
        setPeriodicTestPeriod(false, value);
    }

    public void setPeriodicTestPeriod(boolean sendRoute, int value)
    {
        // Periodic test period, kept in two copies: "asRepPeriodicTestPeriod" and
        // "asRepPeriodicTestPeriod_ForSending".
        prefs2.edit().putInt(appendSuffix(sendRoute, "_ForSending", "asRepPeriodicTestPeriod"), value).apply();
    }

    public int getPeriodicTestPeriod()
    {
        return getPeriodicTestPeriod(false);
    }

    public int getPeriodicTestPeriod(boolean sendRoute)
    {
        return prefs2.getInt(appendSuffix(sendRoute, "_ForSending", "asRepPeriodicTestPeriod"), 0);
    }


    // ping
    public void setPing(int value)
    {
        setPing(false, value);
    }

    public void setPing(boolean sendRoute, int value)
    {
        // setPing(true, 30) stores 30 under "Ping_ForSending" and leaves "Ping" unchanged.
        prefs2.edit().putInt(appendSuffix(sendRoute, "_ForSending", "Ping"), value).apply();
    }

    public int getPing()
    {
        return getPing(false);
    }

    public int getPing(boolean sendRoute)
    {
        return prefs2.getInt(appendSuffix(sendRoute, "_ForSending", "Ping"), 0);
    }


    // enableRoaming
    public void setEnableRoaming(boolean value)
    {
        setEnableRoaming(false, value);
    }

    public void setEnableRoaming(boolean sendRoute, boolean value)
    {
        // Roaming is a _ForSending-pair boolean like the other Gsw flags above.
        prefs2.edit().putBoolean(appendSuffix(sendRoute, "_ForSending", "GswEnableRoaming"), value).apply();
    }

    public boolean isEnableRoaming()
    {
        return isEnableRoaming(false);
    }

    public boolean isEnableRoaming(boolean sendRoute)
    {
        return prefs2.getBoolean(appendSuffix(sendRoute, "_ForSending", "GswEnableRoaming"), false);
    }


    // setAsRepSettingsArrived
    public void setAsRepSettingsArrived(boolean asRepSettingsArrived)
    {
        // Written under "asRepSettingsArrived"; isSettingsArrived below reads the same key despite
        // its shorter name.
        prefs2.edit().putBoolean("asRepSettingsArrived", asRepSettingsArrived).apply();
    }

    public boolean isSettingsArrived()
    {
        return prefs2.getBoolean("asRepSettingsArrived", false);
    }


    // System Partition Status
    public void setSystemPartitionStatus(byte[] value)
    {
        prefs2.edit().putString("tcpSystemPartitionStatus", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getSystemPartitionStatus()
    {
        // Partition status bytes are stored as Base64 under "tcpSystemPartitionStatus".
        return Base64.decode(prefs2.getString("tcpSystemPartitionStatus", ""), Base64.DEFAULT);
    }


    // partition status change argument
    public void setPartitionStatusChangeArg(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusPartitionStatusChangeArg", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getPartitionStatusChangeArg()
    {
        // The partition change argument, type and time stamp each have their own key, so updating
        // one leaves the others as they were.
        return Base64.decode(prefs2.getString("tcpSysStatusPartitionStatusChangeArg", ""), Base64.DEFAULT);
    }


    // partition status change type
    public void setPartitionStatusChangeType(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusPartitionStatusChangeType", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getPartitionStatusChangeType()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusPartitionStatusChangeType", ""), Base64.DEFAULT);
    }


    // partition status change Time Stamp
    public void setPartitionStatusChangeTimeStamp(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusPartitionStatusChangeTimeStamp", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getPartitionStatusChangeTimeStamp()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusPartitionStatusChangeTimeStamp", ""), Base64.DEFAULT);
    }


    // Enabled Timers mask
    public void setEnabledTimers(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusEnabledTimers", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getEnabledTimers()
    {
        // Enabled timers, zones, PGMs and modules below are stored as Base64 byte arrays, one key
        // each under the "tcpSysStatus" prefix.
        return Base64.decode(prefs2.getString("tcpSysStatusEnabledTimers", ""), Base64.DEFAULT);
    }


    // Bypassed Zones state mask
    public void setBypassedZones(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusBypassedZones", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getBypassedZones()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusBypassedZones", ""), Base64.DEFAULT);
    }


    // Long Bypassed Zones mask
    public void setLongBypassedZones(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusLongBypassedZones", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getLongBypassedZones()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusLongBypassedZones", ""), Base64.DEFAULT);
    }


    // Enabled Pgms mask
    public void setEnabledPgms(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusEnabledPgms", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getEnabledPgms()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusEnabledPgms", ""), Base64.DEFAULT);
    }


    // Pgm troubles mask
    public void setPgmTroubles(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusPgmTroubles", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getPgmTroubles()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusPgmTroubles", ""), Base64.DEFAULT);
    }


    // Bus Modules Tampers mask
    public void setModuleTampers(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusModuleTampers", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getModuleTampers()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusModuleTampers", ""), Base64.DEFAULT);
    }


    // Bus Modules Aux Troubles mask
    public void setModuleAuxTroubles(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusModuleAuxTroubles", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getModuleAuxTroubles()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusModuleAuxTroubles", ""), Base64.DEFAULT);
    }


    // Bus Modules AC Loss Troubles mask
    public void setModuleLongAcLoss(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusModuleLongAcLoss", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getModuleLongAcLoss()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusModuleLongAcLoss", ""), Base64.DEFAULT);
    }


    // Bus Modules Low Battery Troubles mask
    public void setModuleLowBattery(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusModuleLowBattery", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getModuleLowBattery()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusModuleLowBattery", ""), Base64.DEFAULT);
    }


    // Bus Modules mask
    public void setSysModuleTampers(byte[] value)
    {
        // The method name says ModuleTampers but the key is "tcpSysStatusModules", which differs
        // from the "tcpSysStatusModuleTampers" key set by setModuleTampers.
        prefs2.edit().putString("tcpSysStatusModules", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }


    // System troubles
    public void setSysTroubles(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusTroubles", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getSysTroubles()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusTroubles", ""), Base64.DEFAULT);
    }


    // System CP Type
    public void setSysStatusCpType(byte[] value)
    {
        // Written only in this class; decoding it needs Base64.decode on the string under
        // "tcpSysStatusCpType".
        prefs2.edit().putString("tcpSysStatusCpType", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }


    // zoneAlarmMemory
    public void setZoneAlarmMemory(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusZoneAlarmMemory", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getZoneAlarmMemory()
    {
        // The zone alarm memory, tamper alarm memory, tampers and violations arrays round-trip
        // through Base64 like the other masks.
        return Base64.decode(prefs2.getString("tcpSysStatusZoneAlarmMemory", ""), Base64.DEFAULT);
    }


    // zoneTamperAlarmMemory
    public void setZoneTamperAlarmMemory(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusZoneTamperAlarmMemory", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getZoneTamperAlarmMemory()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusZoneTamperAlarmMemory", ""), Base64.DEFAULT);
    }


    // zone tampers
    public void setZoneTampers(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusZoneTampers", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getZoneTampers()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusZoneTampers", ""), Base64.DEFAULT);
    }


    // zoneViolations
    public void setZoneViolations(byte[] value)
    {
        prefs2.edit().putString("tcpSysStatusZoneViolations", Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    public byte[] getZoneViolations()
    {
        return Base64.decode(prefs2.getString("tcpSysStatusZoneViolations", ""), Base64.DEFAULT);
    }


    // gswCanTcpStatusTroubleFlags mask
    public void setCanStatusTroubleFlags(boolean sendRoute, String value)
    {
        // CAN status values are strings with an "_AS" copy. sendRoute true writes
        // "gswCanTcpStatusTroubleFlags_AS".
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusTroubleFlags"), value).apply();
    }

    public String getCanStatusTroubleFlags(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusTroubleFlags"), "");
    }


    // gswCanTcpStatusFlags mask
    public void setCanStatusFlags(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusFlags"), value).apply();
    }

    public String getCanStatusFlags(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusFlags"), "");
    }


    // gswCanTcpStatusCanZones mask
    public void setCanStatusCanZones(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusCanZones"), value).apply();
    }

    public String getCanStatusCanZones(boolean sendRoute)
    {
        // The "2" keys below are separate entries, so CanZones and CanZones2 never overwrite each
        // other.
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusCanZones"), "");
    }


    // gswCanTcpStatusCanZones2 mask
    public void setCanStatusCanZones2(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusCanZones2"), value).apply();
    }

    public String getCanStatusCanZones2(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusCanZones2"), "");
    }


    // gswCanTcpStatusAnalogZones mask
    public void setCanStatusAnalogZones(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusAnalogZones"), value).apply();
    }

    public String getCanStatusAnalogZones(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusAnalogZones"), "");
    }


    // gswCanTcpStatusAnalogZones2 mask
    public void setCanStatusAnalogZones2(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusAnalogZones2"), value).apply();
    }

    public String getCanStatusAnalogZones2(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusAnalogZones2"), "");
    }


    // gswCanTcpStatusAlarmMemory
    public void setCanStatusAlarmMemory(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusAlarmMemory"), value).apply();
    }

    public String getCanStatusAlarmMemory(boolean sendRoute)
    {
        // Each CAN status getter returns "" for a copy that has never been written.
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusAlarmMemory"), "");
    }


    // gswCanTcpStatusGps
    public void setCanStatusGps(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusGps"), value).apply();
    }

    public String getCanStatusGps(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusGps"), "");
    }


    // gswCanTcpStatusLbs
    public void setCanStatusLbs(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusLbs"), value).apply();
    }

    public String getCanStatusLbs(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusLbs"), "");
    }


    // gswCanTcpStatusWebasto
    public void setCanStatusWebasto(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusWebasto"), value).apply();
    }

    public String getCanStatusWebasto(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusWebasto"), "");
    }


    // gswCanTcpStatusArmdisarm
    public void setCanStatusArmdisarm(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusArmdisarm"), value).apply();
    }

    public String getCanStatusArmdisarm(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusArmdisarm"), "");
    }


    // gswCanTcpStatusAutostartTime
    public void setCanStatusAutostartTime(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusAutostartTime"), value).apply();
    }

    public String getCanStatusAutostartTime(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusAutostartTime"), "");
    }


    // gswCanTcpStatusOtherFlags
    public void setCanStatusOtherFlags(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusOtherFlags"), value).apply();
    }

    public String getCanStatusOtherFlags(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusOtherFlags"), "");
    }


    // gswCanTcpStatusReason
    public void setCanStatusReason(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusReason"), value).apply();
    }

    public String getCanStatusReason(boolean sendRoute)
    {
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusReason"), "");
    }


    // gswCanTcpStatusUpdated
    public void setCanStatusUpdated(boolean sendRoute, String value)
    {
        prefs2.edit().putString(withAsSuffix(sendRoute, "gswCanTcpStatusUpdated"), value).apply();
    }

    public String getCanStatusUpdated(boolean sendRoute)
    {
        // The updated marker is a string like the other CAN values; this class does not parse it.
        return prefs2.getString(withAsSuffix(sendRoute, "gswCanTcpStatusUpdated"), "");
    }


    // AUX Value
    public void setAuxU(boolean sendRoute, int value)
    {
        // With sendRoute true this int goes under "AUX_U_AS".
        prefs2.edit().putInt(withAsSuffix(sendRoute, "AUX_U"), value).apply();
    }

    public int getAuxU(boolean sendRoute)
    {
        // When the key is missing this returns 0xDEADDEAD instead of 0. An unset reading is then
        // distinct from a stored 0, unless that exact value was stored.
        return prefs2.getInt(withAsSuffix(sendRoute, "AUX_U"), 0xDEADDEAD);
    }


    // GSM Signal Level
    public void setGsmSignal(boolean sendRoute, int value)
    {
        prefs2.edit().putInt(withAsSuffix(sendRoute, "GSM_SIGNAL"), value).apply();
    }

    public int getGsmSignal(boolean sendRoute)
    {
        // Uses the same missing-key default as AUX_U; the value is a plain int under "GSM_SIGNAL"
        // or "GSM_SIGNAL_AS".
        return prefs2.getInt(withAsSuffix(sendRoute, "GSM_SIGNAL"), 0xDEADDEAD);
    }


    // Engine temperature
    public void setTemperatureCanEng(boolean sendRoute, int value)
    {
        prefs2.edit().putInt(withAsSuffix(sendRoute, "TEMPERATUREGSWCANENG"), value).apply();
    }

    public int getTemperatureCanEng(boolean sendRoute)
    {
        // The engine and internal temperatures use separate keys and share the same missing-key
        // default.
        return prefs2.getInt(withAsSuffix(sendRoute, "TEMPERATUREGSWCANENG"), 0xDEADDEAD);
    }


    // Internal temperature
    public void setTemperatureCanInt(boolean sendRoute, int value)
    {
        prefs2.edit().putInt(withAsSuffix(sendRoute, "TEMPERATUREGSWCANINT"), value).apply();
    }

    public int getTemperatureCanInt(boolean sendRoute)
    {
        return prefs2.getInt(withAsSuffix(sendRoute, "TEMPERATUREGSWCANINT"), 0xDEADDEAD);
    }


    // ASSysStatusControlLeft
    public void setSysStatusControlLeft(int control)
    {
        // putObjectInt writes to prefs2, the same file the getter below reads.
        putObjectInt("ASSysStatusControlLeft", control);
    }

    public int getSysStatusControlLeft()
    {
        // Same default as the sensor getters above; this value has no sendRoute variant.
        return prefs2.getInt("ASSysStatusControlLeft", 0xDEADDEAD);
    }


    // ASSysStatusSupAlarm
    public void setSupAlarm(boolean supAlarm)
    {
        // putObjectBoolean writes prefs2, so the getter below reads the same file.
        putObjectBoolean("ASSysStatusSupAlarm", supAlarm);
    }

    public boolean isSupAlarm()
    {
        // Reads through getBooleanSafe, so a value stored as the string "true" under this key
        // still returns true.
        return getBooleanSafe("ASSysStatusSupAlarm", false);
    }


    // ASSysStatusSupTrouble
    public void setSupTrouble(boolean supTrouble)
    {
        putObjectBoolean("ASSysStatusSupTrouble", supTrouble);
    }

    public boolean isSupTrouble()
    {
        // Reads the same way as isSupAlarm: a stored string falls back to Boolean.parseBoolean.
        return getBooleanSafe("ASSysStatusSupTrouble", false);
    }


    // ASSysStatusType
    public void setSysStatusType(String type)
    {
        prefs2.edit().putString("ASSysStatusType", type).apply();
    }

    public String getSysStatusType()
    {
        // The ASSysStatus strings from here on have no sendRoute variant and read as "" until set.
        return prefs2.getString("ASSysStatusType", "");
    }


    // ASSysStatusParts
    public void setSysStatusMod_parts(String mod_parts)
    {
        prefs2.edit().putString("ASSysStatusParts", mod_parts).apply();
    }

    public String getSysStatusParts()
    {
        return prefs2.getString("ASSysStatusParts", "");
    }


    // ASSysStatusPartsTs
    public void setSysStatusMod_parts_ts(String modPartsTs)
    {
        prefs2.edit().putString("ASSysStatusPartsTs", modPartsTs).apply();
    }

    public String getSysStatusPartsTs()
    {
        return prefs2.getString("ASSysStatusPartsTs", "");
    }


    // Состояние зон - нарушение
    public void setSysStatusZ_viol(String zViol)
    {
        prefs2.edit().putString("ASSysStatusZ_viol", zViol).apply();
    }

    public String getSysStatusZViol()
    {
        return prefs2.getString("ASSysStatusZ_viol", "");
    }


    // Состояние зон - тампер
    public void setSysStatusZ_tmp(String zTmp)
    {
        prefs2.edit().putString("ASSysStatusZ_tmp", zTmp).apply();
    }

    public String getSysStatusZTmp()
    {
        return prefs2.getString("ASSysStatusZ_tmp", "");
    }


    // ASSysStatusZ_tmpalmem
    public void setSysStatusZ_tmpalmem(String tmpalmem)
    {
        prefs2.edit().putString("ASSysStatusZ_tmpalmem", tmpalmem).apply();
    }

    public String getSysStatusZTmpAlmem()
    {
        return prefs2.getString("ASSysStatusZ_tmpalmem", "");
    }


    // Состояние зон - обход
    public void setSysStatusZ_bypa(String zByp)
    {
        // The setter's name ends in "bypa", but the key is "ASSysStatusZ_byp", which matches the
        // getter.
        prefs2.edit().putString("ASSysStatusZ_byp", zByp).apply();
    }

    public String getSysStatusZByp()
    {
        return prefs2.getString("ASSysStatusZ_byp", "");
    }


    // Состояние зон - тревожная память
    public void setSysStatusZ_almem(String zAlmem)
    {
        prefs2.edit().putString("ASSysStatusZ_almem", zAlmem).apply();
    }

    public String getSysStatusZAlmem()
    {
        return prefs2.getString("ASSysStatusZ_almem", "");
    }


    // Состояние зон - длительный обход
    public void setSysStatusZ_lbyp(String zLbyp)
    {
        prefs2.edit().putString("ASSysStatusZ_lbyp", zLbyp).apply();
    }

    public String getSysStatusZLbyp()
    {
        return prefs2.getString("ASSysStatusZ_lbyp", "");
    }


    // Состояние модулей - АС
    public void setSysStatusMod_tr_ac(String trAc)
    {
        prefs2.edit().putString("ASSysStatusMod_tr_ac", trAc).apply();
    }

    public String getSysStatusModTrAc()
    {
        // Each module trouble category, AC, AUX, battery and bus, is kept as its own string key.
        return prefs2.getString("ASSysStatusMod_tr_ac", "");
    }


    // Состояние модулей - АUХ
    public void setSysStatusMod_tr_aux(String trAux)
    {
        prefs2.edit().putString("ASSysStatusMod_tr_aux", trAux).apply();
    }

    public String getSysStatusModTrAux()
    {
        return prefs2.getString("ASSysStatusMod_tr_aux", "");
    }


    // Состояние модулей - Аккумулятор
    public void setSysStatusMod_tr_bat(String trBat)
    {
        prefs2.edit().putString("ASSysStatusMod_tr_bat", trBat).apply();
    }

    public String getSysStatusModTrBat()
    {
        return prefs2.getString("ASSysStatusMod_tr_bat", "");
    }


    // Состояние модулей - Шина
    public void setSysStatusMod_tr_bus(String trBus)
    {
        prefs2.edit().putString("ASSysStatusMod_tr_bus", trBus).apply();
    }

    public String getSysStatusModTrBus()
    {
        return prefs2.getString("ASSysStatusMod_tr_bus", "");
    }


    // ASSysStatusSys_trb
    public void setSysStatusSys_trb(String sysTrb)
    {
        prefs2.edit().putString("ASSysStatusSys_trb", sysTrb).apply();
    }

    public String getSysStatusSysTrb()
    {
        return prefs2.getString("ASSysStatusSys_trb", "");
    }


    // ASSysStatusMod_tmp
    public void setSysStatusMod_tmp(String tmp)
    {
        prefs2.edit().putString("ASSysStatusMod_tmp", tmp).apply();
    }

    public String getSysStatusModTmp()
    {
        return prefs2.getString("ASSysStatusMod_tmp", "");
    }


    // ASSysStatusTim
    public void setSysStatusTim(String tim)
    {
        prefs2.edit().putString("ASSysStatusTim", tim).apply();
    }

    public String getSysStatusTim()
    {
        return prefs2.getString("ASSysStatusTim", "");
    }


    // ПГМ
    public void setSysStatusPgm(String pgm)
    {
        prefs2.edit().putString("ASSysStatusPgm", pgm).apply();
    }

    public String getSysStatusPgm()
    {
        return prefs2.getString("ASSysStatusPgm", "");
    }


    // ПГМ проблемы
    public void setSysStatusPgm_trb(String pgm_trb)
    {
        prefs2.edit().putString("ASSysStatusPgm_trb", pgm_trb).apply();
    }

    public String getSysStatusPgmTrb()
    {
        return prefs2.getString("ASSysStatusPgm_trb", "");
    }


    // Полное обновление состояния
    public void setSysStatusUpdated_full(String updated_full)
    {
        prefs2.edit().putString("ASSysStatusUpdatedFull", updated_full).apply();
    }

    public String getSysStatusUpdatedFull()
    {
        // Full and short updates use separate keys, so one does not reset the other.
        return prefs2.getString("ASSysStatusUpdatedFull", "");
    }


    // Короткое обновление состояния
    public void setSysStatusShortUpdated(String updated_short)
    {
        prefs2.edit().putString("ASSysStatusShortUpdated", updated_short).apply();
    }

    public String getSysStatusShortUpdated()
    {
        return prefs2.getString("ASSysStatusShortUpdated", "");
    }


    // Байт статуса сокращённый
    public void setSysStatusShortStatusByte(String status_byte)
    {
        prefs2.edit().putString("ASSysStatusShortStatusByte", status_byte).apply();
    }

    public String getSysStatusShortStatusByte()
    {
        return prefs2.getString("ASSysStatusShortStatusByte", "");
    }


    // Время движения
    public void setSysStatusMotionTime(String motion_time)
    {
        // putObjectString writes prefs2 with apply, the same as the direct puts in the nearby
        // setters.
        putObjectString("ASSysStatusMotionTime", motion_time);
    }

    public String getSysStatusMotionTime()
    {
        return prefs2.getString("ASSysStatusMotionTime", "");
    }


    // Зоны движения
    public void setSysStatusMotionZones(String motion_zones)
    {
        putObjectString("ASSysStatusMotionZones", motion_zones);
    }

    public String getSysStatusMotionZones()
    {
        // Read directly from prefs2, the file putObjectString wrote to.
        return prefs2.getString("ASSysStatusMotionZones", "");
    }


    // ASSysStatusPartschangearg
    public void setSysStatusPartschangearg(String partschangearg)
    {
        prefs2.edit().putString("ASSysStatusPartschangearg", partschangearg).apply();
    }

    public String getSysStatusPartsChangeArg()
    {
        return prefs2.getString("ASSysStatusPartschangearg", "");
    }


    // ASSysStatusPartschangetype
    public void setSysStatusPartschangetype(String partschangetype)
    {
        prefs2.edit().putString("ASSysStatusPartschangetype", partschangetype).apply();
    }

    public String getSysStatusPartsChangeType()
    {
        return prefs2.getString("ASSysStatusPartschangetype", "");
    }

    public boolean isGotDataFromDorvoTia()
    {
        // Defaults to false; the key keeps the "f" prefix used by the other flags in this file.
        return prefs2.getBoolean("fGotDataFromDorvoTia", false);
    }

    public void setGotDataFromDorvoTia(boolean fGotDataFromDorvoTia)
    {
        prefs2.edit().putBoolean("fGotDataFromDorvoTia", fGotDataFromDorvoTia).apply();
    }

    // location
    @Deprecated
    public void setLocation(String value)
    {
        // Deprecated. It still writes "location" to prefs2, and no getter for it exists here.
        prefs2.edit().putString("location", value).apply();
    }

    //LastArmingSms
    public void setLastArmingSmsTime(long value)
    {
        // The time is stored as a long. Reading it with getObjectLong gives dv if the key holds
        // another type.
        prefs2.edit().putLong("lastArmingSmsTimeInMilis", value).apply();
    }


    ////
    public void setTunnelGsmSn(String value)
    {
        prefs2.edit().putString("tunnelGsmSn", value).apply();
    }

    public String getTunnelGsmSn()
    {
        // The GSM and LAN tunnel serials use separate keys, and each reads as "" when unset.
        return prefs2.getString("tunnelGsmSn", "");
    }


    public void setTunnelLanSn(String value)
    {
        prefs2.edit().putString("tunnelLanSn", value).apply();
    }

    public String getTunnelLanSn()
    {
        return prefs2.getString("tunnelLanSn", "");
    }


    ////
    public void putTelString(String i, String t)
    {
        // The guard makes the call do nothing when no context is held. Otherwise the string is
        // written to the tel file with apply.
        if (telPrefs() != null)
        {
            SharedPreferences.Editor e = telPrefs().edit();
            e.putString(i, t);
            e.apply();
        }
    }

    public void putLinkString(String i, String t)
    {
        if (linkPrefs() != null)
        {
            // Each link setter opens its own editor and applies it. Writing several link keys
            // means several separate applies, each visible in memory at once.
            SharedPreferences.Editor e = linkPrefs().edit();
            e.putString(i, t);
            e.apply();
        }
    }

    public void putLinkBoolean(String i, boolean t)
    {
        if (linkPrefs() != null)
        {
            SharedPreferences.Editor e = linkPrefs().edit();
            e.putBoolean(i, t);
            e.apply();
        }
    }

    public void putLinkInt(String i, int t)
    {
        if (linkPrefs() != null)
        {
            SharedPreferences.Editor e = linkPrefs().edit();
            e.putInt(i, t);
            e.apply();
        }
    }

    public void putLinkFloat(String i, float t)
    {
        if (linkPrefs() != null)
        {
            // A float written here can be read only with getLinkFloat; the int and boolean getters
            // would throw for this key.
            SharedPreferences.Editor e = linkPrefs().edit();
            e.putFloat(i, t);
            e.apply();
        }
    }

    /**
     * The putObject methods all write to prefs2. Read the values back with getObjectLong,
     * getIntSafe, getStringSafe, getBooleanSafe or getObjectFloat.
     */
    public void putObjectLong(String i, long t)
    {
        // Each putObject method writes one key with apply, replacing any earlier value even if it
        // had another type.
        prefs2.edit().putLong(i, t).apply();
    }

    public void putObjectInt(String i, int t)
    {
        prefs2.edit().putInt(i, t).apply();
    }

    public void putObjectString(String i, String t)
    {
        prefs2.edit().putString(i, t).apply();
    }

    public void putObjectBoolean(String i, boolean t)
    {
        prefs2.edit().putBoolean(i, t).apply();
    }

    public void putObjectFloat(String i, float t)
    {
        prefs2.edit().putFloat(i, t).apply();
    }

    // Empty stored values fall back to the given default
    public String getLinkString(String i, String dv)
    {
        if (this.linkPrefs() != null)
        {
            // getString returns dv for a missing key, so s can be null only when dv is null and
            // the key is missing. dv, which is null, is then returned.
            String s = linkPrefs().getString(i, dv);
            if (s == null)
            {
                return dv;
            }
            else if (s.isEmpty() && dv != null)
            {
                // With the stored value "" and dv "n/a", the result is "n/a". With dv null, the
                // stored "" is returned by the line below.
                return dv;
            }
            return s;
        }

        // Without a link file the result is "" whatever dv is, while the other getLink methods
        // return dv in that case.
        return "";
    }

    public float getLinkFloat(String i, float dv)
    {
        if (this.linkPrefs() != null)
        {
            // Unlike getObjectLong and getObjectFloat, the getLink methods do not catch a type mismatch. A
            // key holding another type throws ClassCastException to the caller.
            return linkPrefs().getFloat(i, dv);
        }
        return dv;
    }

    public int getLinkInt(String i, int dv)
    {
        if (this.linkPrefs() != null)
        {
            return linkPrefs().getInt(i, dv);
        }
        // A missing link file and a missing key both give dv, so callers cannot tell them apart.
        return dv;
    }

    public boolean getLinkBoolean(String i, boolean dv)
    {
        if (this.linkPrefs() != null)
        {
            return linkPrefs().getBoolean(i, dv);
        }
        // Reads a boolean from the link file, giving dv for a missing file or missing key.
        return dv;
    }

    public long getObjectLong(String i, long dv)
    {
        long result;

        try
        {
            // getLong throws ClassCastException if the key holds an int or another type. The catch
            // turns that into dv: after putObjectInt("x", 5), getObjectLong("x", -1) returns -1,
            // not 5.
            result = prefs2.getLong(i, dv);
        }
        catch (Exception e)
        {
            result = dv;
        }

        return result;
    }

    public float getObjectFloat(String i, float dv)
    {
        float result;

        try
        {
            // An int stored under the key is not converted to a float here; the type mismatch
            // gives dv.
            result = prefs2.getFloat(i, dv);
        }
        catch (Exception e)
        {
            result = dv;
        }

        return result;
    }

    private int getIntPref(String name, int dv)
    {
        // These private readers access prefs2 without handling type mismatches. The public Safe
        // getters add the fallbacks.
        return prefs2.getInt(name, dv);
    }

    private String getStringPref(String key, String defaultValue)
    {
        return prefs2.getString(key, defaultValue);
    }

    private boolean getBooleanPref(String name, boolean dv)
    {
        return prefs2.getBoolean(name, dv);
    }

    // Falls back to parsing a value stored as a string
    public int getIntSafe(String i, int dv)
    {
        // result starts as dv so it is returned if both attempts fail.
        int result = dv;

        try
        {
            // This succeeds when the key holds an int, or is missing, in which case it gives dv.
            result = getIntPref(i, result);
        }
        catch (Exception e)
        {
            try
            {
                // Reached when the key holds another type, such as a String. The default locale's
                // NumberFormat parses from the start of the text, and intValue truncates: "42"
                // gives 42 and "42abc" gives 42. If the key holds a type that is neither int nor
                // String, getString throws and the inner catch handles it.
                result = NumberFormat.getInstance().parse(this.getStringPref(i, "" + dv)).intValue();
            }
            catch (Exception e2)
            {
                // Logs the key name and leaves result at dv, so nothing is thrown to the caller.
                Timber.e(e2, "total exception for %s", i);
            }
        }

        return result;
    }

    public String getStringSafe(String i, String dv)
    {
        String result = dv;

        try
        {
            // A non-String value under the key makes getString throw ClassCastException. The empty
            // catch then leaves result at dv, the same result a missing key gives.
            result = getStringPref(i, result);
        }
        catch (Exception e)
        {
            // ignore
        }

        return result;
    }

    public boolean getBooleanSafe(String i, boolean dv)
    {
        boolean result;

        try
        {
            // When the key holds a boolean or is missing, the value is returned directly.
            result = getBooleanPref(i, dv);
        }
        catch (Exception e)
        {
            // Boolean.parseBoolean is true only for "true" in any case, so "TRUE" gives true and
            // "yes" gives false. This getString has no try around it, so a key holding an int,
            // long or float makes this method throw.
            result = Boolean.parseBoolean(this.getStringPref(i, "" + dv));
        }

        return result;
    }


    private String withAsSuffix(boolean sendRoute, String s)
    {
        // withAsSuffix(true, "GSM_SIGNAL") gives "GSM_SIGNAL_AS"; with false the key is unchanged.
        return appendSuffix(sendRoute, "_AS", s);
    }


    private String appendSuffix(boolean sendRoute, String suffix, String s)
    {
        String result = s;

        // The suffix is only ever appended, with no separator added, so appendSuffix(true,
        // "_ForSending", "Ping") gives "Ping_ForSending".
        if (sendRoute)
        {
            result += suffix;
        }

        return result;
    }


    // Rating
    public void setRating(RateList object)
    {
        // The rating lives in the app-wide "myPref" file, so the id is part of the key: object 7
        // uses "ratingA7". clearAll does not remove this entry.
        String key = "ratingA" + this.getObjectId();
        if (object != null)
        {
            // Nothing is written unless the object is non-null and the key is non-empty.
            if (key != null && !key.isEmpty())
            {
                // With no context the rating is dropped without any exception.
                if (myPrefs() != null)
                {
                    // Gson writes the RateList's fields as JSON, and getRating reads them back
                    // with the same shared instance.
                    myPrefs().edit().putString(key, gson.toJson(object)).apply();
                }
            }
            else
            {
                throw new IllegalArgumentException("key is empty or null");
            }
        }
        else
        {
            throw new IllegalArgumentException("object is null");
        }
    }

    public RateList getRating()
    {
        String key = "ratingA" + this.getObjectId();

        String data = myPrefs().getString(key, null);
        if (data == null)
        {
            // A missing rating gives a new empty RateList instead of null.
            return new RateList();
        }

        try
        {
            // Any parse failure, such as stored text that is not JSON for a RateList, is thrown
            // again as IllegalArgumentException naming the key. The original exception is not
            // attached as its cause.
            return gson.fromJson(data, RateList.class);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Object storaged with key " + key + " is instanceof other class");
        }
    }

    // ObjectId
    public boolean isSameObjectId(SystemObjectStore objectStore) {
        // Compares ids only, so two separate stores built for the same id count as the same. A
        // null argument throws NullPointerException.
        return objectStore.getObjectId() == this.objectId;
    }
}
