/*
 * Describes one user entry mapped field by field from JSON by Gson, and turns its raw values into
 * display text from Android string resources. Getters replace a null string with an empty string,
 * a null number with -1 and a null flag with false. The description methods build localized labels
 * for the phone, the operating system and the link to a system user. Each returns an empty string
 * when there is nothing to show.
 */
package app.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.prefs.SystemObjectStore;
import app.items.UserItem;

import fenvevo.manager.R;

public class SysUser {

	@SerializedName("lanUserNo")
	@Expose
	private Integer lanUserNo;

	@SerializedName("userName")
	@Expose
	private String userName;

	@SerializedName("sysUserNo")
	@Expose
	private Integer sysUserNo;

	@SerializedName("telNumber")
	@Expose
	private String telNumber;

	@SerializedName("telCr")
	@Expose
	private String telCr;

	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("flags")
	@Expose
	private String flags;

	@SerializedName("isTelRegistered")
	@Expose
	private Boolean telRegistered;

	/**
	 * Defaults to -1, and getTelNumberPos returns it as-is.
	 */
	@SerializedName("telNumberPos")
	@Expose
	private int telNumberPos = -1;

	@SerializedName("lanUserId")
	@Expose
	private String lanUserId;

	// Intentionally does nothing
	@SuppressWarnings("unused")
	public void setSysUserNo(Integer pSysUserNo)
	{
	}

	public String getTelNumber()
	{
		return telNumber == null?"":telNumber;
	}
	
	public String getFlags() { return flags; }

	public String getLanUserId() { return lanUserId; }

	public String getSysUserLinkText(Context context, SystemObjectStore pSystemObjectStore, boolean pCurrentSystem, boolean pIncludeNotLinked)
	{
		String  ret = "";
		
		// With no sysUserNo there is no link state to report, whatever the flags.
		if (sysUserNo == null)
			return "";
			
		// The cases, in order: -1 with pIncludeNotLinked false gives the not-linked text.
		// Otherwise any number 0 or above with pCurrentSystem false gives e.g. "<linked-to>: <name
		// of user 3>". Every other combination, such as pCurrentSystem true, returns "".
		if (!pIncludeNotLinked && (sysUserNo == -1))
			ret = context.getString(R.string.SysUserNotLinked);
		else if (!pCurrentSystem && sysUserNo >= 0)
			ret = context.getString(R.string.SysUserLinkedTo) + ": " +  UserItem.getNameFor(context,pSystemObjectStore,sysUserNo).trim();
			
			
		return ret;
	}

	public int getLanUserNo()
	{
		return lanUserNo == null?-1:lanUserNo;
	}

	public String getPhoneDescription(Context pContext)
	{
		if (getTelNumber().isEmpty())
			return "";

		// A "+" is always put before the stored number. For example, "123" unregistered becomes
		// "<phone>: +123 <not registered>".
		return pContext.getString(R.string.SysUserPhone) + ": +" + getTelNumber() + (isTelRegistered()?"":(" " + pContext.getString(R.string.SysUserPhoneNotRegistered)));
	}

	public String getTelCr()
	{
		return telCr == null?"":telCr;
	}

	public int getTelNumberPos()
	{
		return telNumberPos;
	}

	public String getOsDescription(Context pContext)
	{
		if (type == null)
			return "";
		
		// A null type gives no text, but an empty type gives the removed-from-app message.
		if (type.isEmpty())
			return pContext.getString(R.string.SysUserControlOverIpSysRemovedFromApp);
		
		String description = pContext.getString(R.string.OperatingSystem);
		
		// The match ignores case, so "iphone" and "IPHONE" both give "iOS".
		if (type.toUpperCase().equals("ANDROID"))
			return description + ": Android";
		else if (type.toUpperCase().equals("IPHONE"))
			return description + ": iOS";
		else if (type.toUpperCase().equals("WINDOWS"))
			return description + ": Windows";
		
		// Any other type, for example "linux", yields no description.
		return "";
	}
	
	public String getUserName()
	{
		return userName == null?"":userName;
	}

	public boolean isTelRegistered()
	{
		return (telRegistered == null?false:telRegistered);
	}

}
