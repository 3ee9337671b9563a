/*
 * Tags each log entry with one of seven kinds, pairing home or car with how it arrived or what it
 * carries.
 */
package fenvevo.Log.events;

public enum LogUnitType {
    LOG_UNIT_TYPE_HOME_TCP,
    LOG_UNIT_TYPE_HOME_SMS,
    LOG_UNIT_TYPE_HOME_WITH_VIDEO,
    LOG_UNIT_TYPE_CAR_TCP,
    LOG_UNIT_TYPE_CAR_SMS,
    LOG_UNIT_TYPE_CAR_WITH_ROUTE,
    LOG_UNIT_TYPE_DUMMY
}
