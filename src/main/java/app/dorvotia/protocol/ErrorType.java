/*
 * Kinds of command error; ERROR_TYPE_NONE marks the absence of one.
 */
package app.dorvotia.protocol;

public enum ErrorType {
    ERROR_TYPE_NONE,
    ERROR_TYPE_NA,
    ERROR_TYPE_ERR,
    ERROR_TYPE_ERR_ASCII,
    ERROR_TYPE_JSON,
    ERROR_TYPE_LOCAL;
}
