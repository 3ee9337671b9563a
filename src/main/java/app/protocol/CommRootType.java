/*
 * Enumerates seven root kinds; CommandRequest stores one of them as its kind.
 */
package app.protocol;

public enum CommRootType
{
    COMM_ROOT_ENUM_NONE,
    COMM_ROOT_ENUM_SMS,
    COMM_ROOT_ENUM_CAR_SMS,

    COMM_ROOT_ENUM_DIRECT_LAN,
    COMM_ROOT_ENUM_TUNNEL_GSM,
    COMM_ROOT_ENUM_TUNNEL_CAN,
    COMM_ROOT_ENUM_TUNNEL_LAN,
}
