package fenvevo.network.service.worker;

import app.alarm3.LoginPayload;
import app.dorvotia.codes.CommandCodes;
import app.dorvotia.protocol.CommandResult;
import app.log.DlwLogger;
import app.prefs.SystemObjectStore;
import app.socket.ConnectionType;
import app.socket.SocketConnector;
import app.socket.SocketSession;
import app.socket.StreamReader;
import app.tunnel.handler.InputPacket;
import app.tunnel.handler.PacketBuilder;
import app.tunnel.handler.PacketReader;
import app.tunnel.handler.PacketStreamReader;
import app.util.AppUtils;
import app.util.ByteUtils;
import fenvevo.network.service.AliveCheck;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

import static fenvevo.manager.AppConstants.LocalError.*;

public class LoginTask  implements Callable<CommandResult> {

    private SystemObjectStore client;
    private final String command;
    private final byte[] payload;
    private final boolean fastTimeout;
    private int attempts;
    private ConnectionType connectionType;
    private SocketSession socketHolder;
    private AliveCheck serviceState;
    private DlwLogger logger;

    public LoginTask(SystemObjectStore client, String command, byte[] payload, boolean fastTimeout,
            int handlerId,  int attempts, ConnectionType connectionType, SocketSession socketSession, AliveCheck serviceState) {
        this.client = client;
        this.command = command;
        this.payload = payload;
        this.fastTimeout = fastTimeout;
        this.attempts = attempts;
        this.connectionType = connectionType;
        this.socketHolder = socketSession;
        this.serviceState = serviceState;
        this.logger = new DlwLogger(client.getObjectId(), handlerId);
    }

  
  
    private CommandResult exchange(SystemObjectStore myClient, SocketSession session, String myCommand,
            byte[] myPayload, int myDynEncryption, int time) throws IOException {

        CommandResult authAck = new CommandResult();
        boolean isAuth = isAuthCommand(myCommand);

        if (!session.isReady() && !isAuth) {
            authAck = sendAuthRequest(session, myDynEncryption, time);
            handleLoginResponse(authAck, session);
        }

        CommandResult mainResult = authAck;
        if (myCommand.equals(CommandCodes.getCode5000()) || session.isReady() || isAuth || authAck.isSuccess()) {

            mainResult = sendCommand(session, myCommand, myPayload, myDynEncryption, time);
            mainResult.setSuccess();
        }

        return mainResult;
    }

    private boolean isAuthCommand(String cmd) {
        return cmd.equals(CommandCodes.getCode5000()) || cmd.equals(CommandCodes.getCode5D00()) || cmd.equals(CommandCodes.getCode6300()) || cmd.equals(CommandCodes.getCode6400());
    }

    private void handleLoginResponse(CommandResult ack, SocketSession session) throws IOException {
        if (ack.getData() != null) {

            InputPacket rc = PacketReader.decode(client, ack.getData(), true);
            if (rc != null) {
                String res = ByteUtils.asciiString(rc.data);
                logger.logCommand(rc.getCmd(), rc.data, "LOGIN response");


                if (res.equals("OK")) {
                    ack.setSuccess();
                    session.setReady(true);
                } else {
                    ack.setFailed(LOCAL_ERROR_ENUM_LOGIN);
                    logger.logCommand(rc.getCmd(), rc.data, "AUTH FAILED");

                    if (res.contains("ERR")) {
                        ack.setFailed(LOCAL_ERROR_ENUM_LOGIN_WITH_ERROR);
                    }
                    if (res.equals("NA")) {
                        ack.setFailed(LOCAL_ERROR_ENUM_LOGIN_WRONG_PIN);
                    }
                }
            } else {
                ack.setFailed(LOCAL_ERROR_ENUM_LOGIN_BAD_DATA);
                logger.logCommand(command, null, "AUTH FAILED: bad data received");
            }
        } else {
            ack.setFailed(LOCAL_ERROR_ENUM_LOGIN_NO_ANSWER);
            logger.logCommand(command, null, "AUTH FAILED: no data returned");
        }

    }

    private void drainSocket(boolean clareSocket, DataInputStream in) throws IOException {

        byte[] dummy = new byte[1000];

        if (clareSocket && in != null) {
            int count = 0;
            int read;

            do {
                read = StreamReader.readBytes(in, dummy, 0, 1000, 1, false);
                if (read > 0) {
                    byte[] truncated = ByteUtils.copyRange(dummy, 0, read);
                    logger.logCommand("", truncated, "Trash from socket size (" + read + ")");
                }
                count++;

            } while (read == 1000 && count < 10);

        }

    }

    
    
    private CommandResult sendAuthRequest(SocketSession session, int enc, int time) throws IOException {
        String json = LoginPayload.buildLoginJson(client);
        logger.logCommand(command, null, "Auth json length: " + json.length());

        byte[] finalPacket = PacketBuilder.encode(client, json.getBytes(), CommandCodes.getCode3A00(), session.getMode(), enc);
        drainSocket(true, session.getInputStream(true));

        session.getOutputStream().write(finalPacket);
        session.setMode(session.getMode() + 1);

        return PacketStreamReader.readPacket(session.getInputStream(), time);
    }

    private CommandResult sendCommand(SocketSession session, String cmd, byte[] payload, int enc, int time) throws IOException {
        logger.logCommand(cmd, payload, "Sending");
        byte[] finalPacket = PacketBuilder.encode(client, payload, cmd, session.getMode(), enc);

        session.getOutputStream().write(finalPacket);
        session.setMode(session.getMode() + 1);

        return PacketStreamReader.readPacket(session.getInputStream(), time);
    }

		
    @Override
    public CommandResult call() {
        int time = fastTimeout ? 200 : 600;
        CommandResult mainAck = new CommandResult(LOCAL_ERROR_ENUM_FAILED_TO_SEND_DEF);

        if (connectionType.equals(ConnectionType.CONNECTION_TYPE_ANY)) {
            boolean isLoginUpdate = AppUtils.isAsEncValid(client, false);

            if (isLoginUpdate) {
                connectionType = ConnectionType.CONNECTION_TYPE_SIMPLE_ENCRYPTED;
            }
        }

        String ip = "relay.example";
        int port = 10768;
        boolean isSsl = connectionType.equals(ConnectionType.CONNECTION_TYPE_ONLY_SSL) ||
                        connectionType.equals(ConnectionType.CONNECTION_TYPE_SIMPLE_NOT_ENCRYPTED);

        int dynSimpleEncryption = 0;
        if (connectionType.equals(ConnectionType.CONNECTION_TYPE_SIMPLE_ENCRYPTED)) {
            dynSimpleEncryption = 5;
        }

        synchronized (socketHolder.getLock()){
            if (attempts == 0) attempts = 2;

            boolean sendSuccess = false;
            for (int i = 0; i < attempts && !sendSuccess; i++) {
                
                try {
                    if (socketHolder.getSocket() == null) {
                        socketHolder.connect(SocketConnector.openConnection(client, ip, port, connectionType, client.getObjectId(), serviceState), connectionType);
                    }
                    if(socketHolder.getSocket() == null || !socketHolder.getSocket().isConnected()){
                        mainAck.setFailed(LOCAL_ERROR_ENUM_SOCKET_ERROR);
                    }
                    else{
                        mainAck = exchange(client, socketHolder, command, payload, dynSimpleEncryption, time);

                        if(mainAck.isSuccess()) sendSuccess = true;
                        else{

                            switch (mainAck.getError()){

                                case LOCAL_ERROR_ENUM_LOGIN_NO_ANSWER: if(!connectionType.equals(ConnectionType.CONNECTION_TYPE_ONLY_SSL) && !connectionType.equals(ConnectionType.CONNECTION_TYPE_ANY)){
                                                                          connectionType = ConnectionType.CONNECTION_TYPE_ONLY_SSL;
                                                                          dynSimpleEncryption = 0;
                                                                       }
                                                                       else sendSuccess = true; // to break
                                                 break;

                                case LOCAL_ERROR_ENUM_LOGIN_WITH_ERROR:
                                case LOCAL_ERROR_ENUM_LOGIN_WRONG_PIN: sendSuccess = true; // to break
                                                                        break;

                            }
                        }
                    }

                } catch (UnknownHostException uhe) {

                    mainAck.setFailed(LOCAL_ERROR_ENUM_EXCEPTION_SENDING_UHE);
                    logger.logCommand(command, null, "UnknownHost Exception");

                } catch (IOException ex) {

                    mainAck.setFailed(LOCAL_ERROR_ENUM_EXCEPTION_SENDING_IO);
                    logger.logCommand(command, null, "IO Exception");

                }finally {
                    if(AliveCheck.isAlive(serviceState)) sendSuccess = true;

                    boolean isError = mainAck.isFailed();

                    if(isSsl || AliveCheck.isAlive(serviceState) || isError) {
                        if (isError) logger.logCommand(command, null, "ERROR ack :" + mainAck.getError());
                        socketHolder.close();
                    }
                }
            }
        
        }

        return mainAck;
    }
}
