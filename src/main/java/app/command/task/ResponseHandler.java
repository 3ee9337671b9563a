/*
 * Decodes a command's reply data into a CommandResponse, passing each decoded packet to the tunnel
 * packet handler and logging it. A first reply with no error whose command is the
 * CommandCodes.getCode5100() code holds a nested tunnel packet. That nested packet is decoded from
 * the bytes after offset 16 and stored as the tunnel response. When the request has no data, the
 * response is returned with no packets, so its status falls back to the request's error.
 */
package app.command.task;

import java.io.IOException;

import app.dorvotia.codes.CommandCodes;
import app.dorvotia.protocol.CommandResult;
import app.log.DlwLogger;
import app.prefs.SystemObjectStore;
import app.tunnel.handler.InputPacket;
import app.tunnel.handler.PacketReader;
import app.tunnel.handler.TunnelPacketHandler;

class ResponseHandler {

    public static CommandResponse exchange(SystemObjectStore connection, CommandResult request, int timeout) throws IOException {
        CommandResponse commandResponse = new CommandResponse(request);
        if (request.getData() != null) {
            InputPacket rawPacket = PacketReader.decode(connection, request.getData(), true);
            if (rawPacket != null) {
                commandResponse.setFirstResponse(rawPacket);
                TunnelPacketHandler.handlePacket(connection, commandResponse.getFirstResponse(), TunnelPacketHandler.PacketType.ENUM_ALARM_SERVER);

                DlwLogger logger = new DlwLogger(connection.getObjectId(), timeout);
                logger.logCommandWithFlag(commandResponse.getFirstResponse().getCmd(), commandResponse.getFirstResponse().data, "AS RESPONSE", false);

                // hasError here parses only the first packet, because no tunnel response has been
                // set yet.
                if (!commandResponse.hasError() && commandResponse.getFirstResponse().getCmd().equals(CommandCodes.getCode5100())) {

                    byte[] dataPacket = commandResponse.getFirstResponse().data;
                    // Requires at least 25 bytes, leaving a sub-packet of 9 or more; for example,
                    // a 40-byte reply yields a 24-byte sub-packet copied from bytes 16 through 39.
                    if (dataPacket.length >= 25) {
                        // The nested tunnel packet starts at offset 16
                        byte[] subPacket = new byte[dataPacket.length - 16];
                        System.arraycopy(dataPacket, 16, subPacket, 0, subPacket.length);

                        // If this decode returns null, only the first response stays set and the
                        // status still comes from it.
                        InputPacket tunnelPacket = PacketReader.decode(connection, subPacket, true);
                        if (tunnelPacket != null) {
                            commandResponse.setTunnelResponse(tunnelPacket);
                            TunnelPacketHandler.handleTunnelPacket(connection, commandResponse.getTunnelResponse());

                            logger.logCommandWithFlag(commandResponse.getTunnelResponse().getCmd(), commandResponse.getTunnelResponse().data, "TUNEL RESPONSE", false);
                        }
                    }
                }
            }
        } else {
            timber.log.Timber.i("responsePacket has no data: %s", request.getError());
        }
        return commandResponse;
    }

}
