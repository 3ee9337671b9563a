/*
 * Holds shared compile-time values: a debug flag, command prefixes that each start with "*", and
 * the LocalError codes. Each prefix is a concatenation of string literals and so a constant
 * expression. Java therefore inlines it into every class that reads it, and those classes must be
 * rebuilt when a value changes.
 */
package fenvevo.manager;

public final class AppConstants {
	public final static boolean DEBUG_ENABLED = false;
	public final static String PREFIX_HASH = "*" + "#";
	public final static String PREFIX_ALARM = "*" + "A";
	public final static String PREFIX_DEBUG = "*" + "D";
	public final static String PREFIX_COMM = "*" + "C";
	public final static String PREFIX_VERSION = "*" + "V";
	public final static String PREFIX_ZERO = "*" + "0";
	public final static String PREFIX_X1 = "*" + "X1";
	public final static String PREFIX_X5 = "*" + "X5";
	public final static String PREFIX_X6 = "*" + "X6";
	public final static String PREFIX_PANIC = "*" + "PANIC:";
	public final static String PREFIX_OPEN_TRUNK = "*" + "OPENTRUNK";

	/**
	 * LocalError codes are plain enum constants with no attached values.
	 */
	public enum LocalError {
		LOCAL_ERROR_ENUM_NOT_SET,
		LOCAL_ERROR_ENUM_NO_INTERNET,
		LOCAL_ERROR_ENUM_LOGIN,
		LOCAL_ERROR_ENUM_LOGIN_NO_ANSWER,
		LOCAL_ERROR_ENUM_LOGIN_WITH_ERROR,
		LOCAL_ERROR_ENUM_LOGIN_WRONG_PIN,
		LOCAL_ERROR_ENUM_LOGIN_BAD_DATA,
		LOCAL_ERROR_ENUM_CMD_WITH_ERROR,
		LOCAL_ERROR_ENUM_FAILED_TO_SEND_DEF,
		LOCAL_ERROR_ENUM_EXCEPTION_SENDING_IO,
		LOCAL_ERROR_ENUM_EXCEPTION_SENDING_UHE,
		LOCAL_ERROR_ENUM_SOCKET_ERROR,
		LOCAL_ERROR_ENUM_CREATING_SEND_PACKET,
		LOCAL_ERROR_ENUM_NO_COMM_ROOT
	}
}
