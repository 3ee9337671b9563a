/*
 * Sends a command string to one device over the route chosen for it: direct LAN, a tunnel over
 * LAN, CAN or GSM, or SMS. sendCommand2 strips the stored pin, picks the route (a forced one or
 * the device's stored root) and dispatches. Outcomes are posted on EventBus as CommandRequest
 * events carrying the command, type, route and this sender's objNr. Transport objects are created
 * lazily and reused, and connect can open the tunnel ahead of sending. Commands a route accepts
 * can be recorded in RateUnits.
 */
package app.sender;

import timber.log.Timber;

import android.content.Context;

import app.alarm2.PhoneNumberValidator;
import app.alarm2.SmsMessages;
import app.dorvotia.codes.DorvoTiaCommunication;
import app.dorvotia.protocol.CommandError;
import app.callback.ResultCallback;
import app.command.CommandType;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.lan.CommandCodes;
import app.lan.CommandDispatcher;
import app.log.LogFormatter;
import app.model2.CommandRequest;
import app.prefs.SystemObjectStore;
import app.protocol.CommRootType;
import app.rate.RateUnits;
import app.tunnel.TunnelConnection;
import app.util.ByteUtils;
import app.util.ObjectStatus;

import org.greenrobot.eventbus.EventBus;

import fenvevo.manager.AppConstants.LocalError;

public class CommandSender {

    private Context context;
    private final SystemObjectStore device;
    /**
     * This number is copied into every CommandRequest this sender posts, and matchesObjNr compares
     * against it.
     */
    private final int objNr;
    private CommandDispatcher directSender;
    private TunnelConnection tunnelSender;
    private DorvoTiaCommunication canSender;
    /**
     * Records tracked commands after a route accepts them.
     */
    private RateUnits commandLog;

    public CommandSender(Context context, SystemObjectStore data, int objNr) {
        this.context = context;
        device = data;
        this.objNr = objNr;
        commandLog = new RateUnits(context, data);
    }

    /**
     * Turns transport callbacks into CommandRequest events: a success carries no error, and a
     * failure carries the response status.
     */
    private CommandCallback createCallback(final String command, final CommandType type, final CommRootType communicationRoot) {
        return new CommandCallback() {

            @Override
            public void onSuccess(SystemObjectStore data, CommandResponse response) {
                EventBus.getDefault().post(new CommandRequest(data, command, type, true, "", null, communicationRoot, objNr));
            }

            @Override
            public void onFailure(SystemObjectStore data, CommandResponse response) {
                EventBus.getDefault().post(new CommandRequest(data, command, type, false, "", response.getStatus(), communicationRoot, objNr));
            }

        };
    }

    private boolean sendDirect(String command, CommandType type, CommRootType communicationRoot) {
        // The CUTINHALF marker is removed before sending, and the posted event reports the command
        // without it.
        command = command.replace("CUTINHALF", "");
        getDirectSender().send(command, createCallback(command, type, communicationRoot));
        return true; // Return value that everything is OK (does not indicate that command was send successfully!)
    }

    private boolean sendSms(String command, final CommandType type, final CommRootType communicationRoot) {
        // The number comes from the SC_tel setting; an empty error message from the validator
        // means it passed.
        String phoneNumber = device.getStringSafe("SC_tel", "");
        String phoneError = PhoneNumberValidator.getPhoneErrorMessage(context, phoneNumber);
        if (phoneError.isEmpty()) {
            final String originalCommand = command;
            // The SMS path passes the command on with any CUTINHALF marker still in it, unlike the
            // LAN and tunnel paths.
            SmsMessages.sendMessageParts(context, device, phoneNumber, command, new ResultCallback() {
                @Override
                public void onSuccess(SystemObjectStore data, String message) {
                    EventBus.getDefault().post(new CommandRequest(data, originalCommand, type, true, message, null, communicationRoot, objNr));
                }

                @Override
                public void onFailure(SystemObjectStore data, String message) {
                    EventBus.getDefault().post(new CommandRequest(data, originalCommand, type, false, message, null, communicationRoot, objNr));
                }
            });
            return true;
        } else {
            // Returning false keeps a command with an invalid number out of the command log.
            EventBus.getDefault().post(new CommandRequest(device, command, type, false, phoneError, null, communicationRoot, objNr));
            return false;
        }
    }

    private boolean sendTunnel(String command, CommandType type, CommRootType communicationRoot) {
        command = command.replace("CUTINHALF", "");
        // The pin is put back in front of the command, and the text is converted to ASCII bytes
        // for the tunnel message sent with CommandCodes.code0101().
        byte[] payload = ByteUtils.asciiBytes(ObjectStatus.withPinPrefix(device, command));
        getTunnelSender().send(CommandCodes.code0101(), payload, command, createCallback(command, type, communicationRoot));
        return true; // Return value that everything is OK (does not indicate that command was send successfully!)
    }





    /**
     * Opens the tunnel early only for the three tunnel roots. A null argument means the device's
     * stored root, and other roots do nothing.
     */
    public void connect(CommRootType _commRoot) {
        // Check comm root type
        if (_commRoot == null)
            _commRoot = ObjectStatus.getCommunicationRoot(device);
        if (_commRoot == CommRootType.COMM_ROOT_ENUM_TUNNEL_LAN ||
                _commRoot == CommRootType.COMM_ROOT_ENUM_TUNNEL_CAN ||
                _commRoot == CommRootType.COMM_ROOT_ENUM_TUNNEL_GSM) {
            getTunnelSender().connect();
        }
    }

    public DorvoTiaCommunication getCanSender() {
        if (canSender == null) {
            canSender = new DorvoTiaCommunication(context, device);
        }
        return canSender;
    }

    public CommandDispatcher getDirectSender() {
        // Each transport is built on first use and kept for later sends, so the same instance
        // serves every command.
        if (directSender == null) {
            directSender = new CommandDispatcher(context, device);
        }
        return directSender;
    }

    public TunnelConnection getTunnelSender() {
        if (tunnelSender == null) {
            tunnelSender = new TunnelConnection(context, device);
        }
        return tunnelSender;
    }

    public boolean matchesObjNr(int _objNr) {
        return this.objNr == _objNr;
    }

    public void send(String command, CommandType commandType) {
        // Records the command by default; the three-argument form with false skips RateUnits.
        send(command, commandType, true);
    }

    public void send(String command, CommandType commandType, boolean track) {
        sendCommand2(command, commandType, track, null);
    }

    public void sendCommand2(String command, CommandType commandType, boolean track, CommRootType forceCommRootType) {
        String scPin = device.getScPin();
        try {
            // A leading pin is removed here; the tunnel path adds it back with withPinPrefix
            // before sending.
            if (command.startsWith(scPin))
                command = command.replaceFirst(scPin, "");
            // The literal text "null" means there is no command, so nothing is sent and no event
            // is posted.
            if (command.equals("null")) {
                return;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        
        Timber.i("CommandSending sendCommand() command: %s", LogFormatter.maskSerial(command));
        boolean result = false;

        // Check comm root type
        CommRootType commRootType = forceCommRootType;
        // A forced route takes precedence over the device's stored communication root.
        if (commRootType == null)
            commRootType = ObjectStatus.getCommunicationRoot(device);
        switch (commRootType) {
            case COMM_ROOT_ENUM_DIRECT_LAN:{
                result = sendDirect(command, commandType, commRootType);
                break;
            }
            case COMM_ROOT_ENUM_TUNNEL_LAN:
            case COMM_ROOT_ENUM_TUNNEL_CAN:
            case COMM_ROOT_ENUM_TUNNEL_GSM: {
                result = sendTunnel(command, commandType, commRootType);
                break;
            }
            case COMM_ROOT_ENUM_SMS:
            case COMM_ROOT_ENUM_CAR_SMS: {
                result = sendSms(command, commandType, commRootType);
                break;
            }
            // With no known route, a NO_COMM_ROOT error event is posted with result false, so
            // nothing is recorded.
            default: {
                LocalError error = LocalError.LOCAL_ERROR_ENUM_NO_COMM_ROOT;
                CommandError comError = new CommandError(error);
                EventBus.getDefault().post(new CommandRequest(device, command, commandType, result, "", comError, commRootType, this.objNr));
            }
        }
        // Only commands a route accepted are recorded: direct and tunnel always report true, and
        // SMS only when the number is valid. The recorded text keeps any CUTINHALF marker, since
        // the senders strip it only from their own copy.
        if (track && result && commandType != null) {
            commandLog.addCommand(command, 0, commandType);
        }
    }

}
