/*
 * Mutable outcome of a command: a result code, the reply bytes and a local error. It starts either
 * as NONE with LOCAL_ERROR_ENUM_NOT_SET or as FAILED with a given error. setSuccess turns it into
 * a success and clears the error.
 */
package app.dorvotia.protocol;

import fenvevo.manager.AppConstants;

public class CommandResult {

    private ResultCode resultCode;
    private byte[] data;
    private AppConstants.LocalError error;

    public static enum ResultCode {
        RESULT_CODE_NONE,
        RESULT_CODE_FAILED,
        RESULT_CODE_SUCCESS
    }

    private CommandResult(ResultCode resultCode, AppConstants.LocalError error, byte[] data) {
        this.resultCode = resultCode;
        this.data = data;
        this.error = error;
    }

    public CommandResult() {
        this(ResultCode.RESULT_CODE_NONE, AppConstants.LocalError.LOCAL_ERROR_ENUM_NOT_SET, null);
    }

    public CommandResult(AppConstants.LocalError error) {
        this(ResultCode.RESULT_CODE_FAILED, error, null);
    }

    public CommandResult(CommandResult result) {
        // Copies field values, so both results share the same data array.
        this(result.resultCode, result.error, result.data);
    }

    public void setSuccess() {
        resultCode = ResultCode.RESULT_CODE_SUCCESS;
        error = null;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isSuccess() {
        // Success needs both the success code and non-null data, so setSuccess alone is not
        // enough.
        return data != null && resultCode.equals(ResultCode.RESULT_CODE_SUCCESS);
    }

    public void setFailed(AppConstants.LocalError error) {
        this.resultCode = ResultCode.RESULT_CODE_FAILED;
        this.error = error;
    }

    public boolean isFailed() {
        return resultCode.equals(ResultCode.RESULT_CODE_FAILED);
    }

    public byte[] getData() {
        return data;
    }

    public AppConstants.LocalError getError() {
        return error;
    }
}
