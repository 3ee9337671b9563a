/*
 * Immutable description of a command failure: its kind, numeric code, message and local error
 * enum. The no-argument constructor means no error. The enum constructor means a local error with
 * code 0 and an empty message. isError is true for every type except ERROR_TYPE_NONE.
 */
package app.dorvotia.protocol;

import fenvevo.manager.AppConstants;

public class CommandError {

    private final ErrorType errorType;
    private final int errorCode;
    private final String errorMessage;
    private final AppConstants.LocalError errorEnum;


    public CommandError(ErrorType errorType, int errorCode, String errorMessage, AppConstants.LocalError errorEnum, boolean repeat) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorEnum = errorEnum;
    }

    public CommandError() {
        this(ErrorType.ERROR_TYPE_NONE, 0, "", AppConstants.LocalError.LOCAL_ERROR_ENUM_NOT_SET, false);
    }

    public CommandError(AppConstants.LocalError errorEnum) {
        this(ErrorType.ERROR_TYPE_LOCAL, 0, "", errorEnum, false);
    }

    public boolean isError() {
        return !errorType.equals(ErrorType.ERROR_TYPE_NONE);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public AppConstants.LocalError getErrorEnum() {
        return errorEnum;
    }
}
