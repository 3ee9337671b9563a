/*
 * Wraps a command result with up to two decoded reply packets, an outer first reply and a nested
 * tunnel reply, and derives text and an error status from them lazily. The tunnel reply takes
 * priority over the first for both the status and the acknowledgement text. With neither packet,
 * the status comes from the result's own failure state. Setting either packet clears the loaded
 * flag, so the next getStatus call parses again.
 */
package app.command.task;

import app.dorvotia.protocol.CommandError;
import app.dorvotia.protocol.CommandResult;
import app.dorvotia.protocol.ErrorType;
import app.tunnel.handler.InputPacket;
import app.util.ByteUtils;
import app.util.ErrorMessages;
import fenvevo.manager.AppConstants;

public class CommandResponse extends CommandResult {

    private InputPacket firstResponse;
    private InputPacket tunnelResponse;
    private boolean statusLoaded;
    private CommandError status;
    /**
     * Cached ASCII texts; an empty value counts as not yet computed, so a packet that decodes to
     * empty text is converted again on every call.
     */
    private String firstText = "";
    private String tunnelText = "";
    private String ackText = "";

    public CommandResponse() {
    }

    public CommandResponse(CommandResult result) {
        super(result);
    }

    private String getFirstText() {
        if (firstText.isEmpty() && firstResponse != null) {
            firstText = ByteUtils.asciiString(firstResponse.data);
        }
        return firstText;
    }

    private String getTunnelText() {
        if (tunnelText.isEmpty() && tunnelResponse != null) {
            tunnelText = ByteUtils.asciiString(tunnelResponse.data);
        }
        return tunnelText;
    }

    public boolean hasError() {
        return getStatus().isError();
    }

    public boolean isErrorCode(int errorCode) {
        // True only for an error whose type is ERROR_TYPE_ERR and whose numeric code matches;
        // hasError is checked first so a non-error status is never compared.
        return hasError() && getStatus().getErrorType().equals(ErrorType.ERROR_TYPE_ERR) && getStatus().getErrorCode() == errorCode;
    }

    public boolean isErrorKind(AppConstants.LocalError kind) {
        if (hasError()) {
            return getStatus().getErrorEnum().equals(kind);
        } else {
            return false;
        }
    }

    public String getAckText() {
        if (ackText.isEmpty()) {
            // Prefers the tunnel text and falls back to the first-packet text, which is empty when
            // there is no first packet either.
            ackText = !getTunnelText().isEmpty() ? getTunnelText() : getFirstText();
        }
        return ackText;
    }

    public CommandError getStatus() {
        // Parses when nothing is cached yet or when a setter has cleared statusLoaded since the
        // last parse.
        if (status == null || !statusLoaded) {
            if (tunnelResponse != null) {
                // The same parser serves both packets; the boolean argument is true for the tunnel
                // packet and false for the first packet.
                status = ErrorMessages.parseResponse(tunnelResponse.data, true);
            } else if (firstResponse != null) {
                status = ErrorMessages.parseResponse(firstResponse.data, false);
            } else {
                // With no packet at all, a failed result carries its error into the status;
                // otherwise a default CommandError is used.
                if (isFailed()) {
                    status = new CommandError(getError());
                } else {
                    status = new CommandError();
                }
            }
            statusLoaded = true;
        }
        return status;
    }

    public InputPacket getFirstResponse() {
        return firstResponse;
    }

    public InputPacket getTunnelResponse() {
        return tunnelResponse;
    }

    public void setFirstResponse(InputPacket firstResponse) {
        this.firstResponse = firstResponse;
        statusLoaded = false;
    }

    public void setTunnelResponse(InputPacket tunnelResponse) {
        this.tunnelResponse = tunnelResponse;
        statusLoaded = false;
    }
}
