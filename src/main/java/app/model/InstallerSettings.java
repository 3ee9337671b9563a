/*
 * Holds installer settings mapped from JSON by Gson through @SerializedName and @Expose. The
 * getters hide nulls: a null email reads as an empty string and a null list as a new empty list.
 * Such a new list is not stored back, so items added to it are lost.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InstallerSettings {
    @SerializedName("InstallerEmail")
    @Expose
    private String installerEmail;

    @SerializedName("UserTelephoneList")
    @Expose
    private List<SysUser> userTelephoneList = new ArrayList<>();

    @SerializedName("ServerUsersEmailList")
    @Expose
    private List<String> serverUsersEmailList = new ArrayList<>();

    /**
     * Starts at -1, and the getter returns it unchanged, so callers must handle -1 themselves.
     */
    @SerializedName("smsPeriodicTestDays")
    @Expose
    private int smsPeriodicTestDays = -1;

    public String getInstallerEmail()
    {
        return installerEmail == null?"":installerEmail;
    }

    public List<String> getServerUsersEmailList()
    {
        return serverUsersEmailList != null?serverUsersEmailList:new ArrayList<String>();
    }

    public int getSmsPeriodicTestDays()
    {
        return smsPeriodicTestDays;
    }

    public List<SysUser> getUserTelephoneList()
    {
        return userTelephoneList != null?userTelephoneList:new ArrayList<SysUser>();
    }
}
