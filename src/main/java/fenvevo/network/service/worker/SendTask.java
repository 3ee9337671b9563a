package fenvevo.network.service.worker;

import app.dorvotia.protocol.CommandResult;
import app.dorvotia.protocol.NetworkCommandType;
import app.lan.LanConfig;
import app.log.DlwLogger;
import app.prefs.SystemObjectStore;
import app.socket.ConnectionType;
import app.socket.SocketConnector;
import app.socket.SocketSession;
import app.tunnel.handler.PacketBuilder;
import app.tunnel.handler.PacketStreamReader;
import fenvevo.network.service.AliveCheck;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

import static fenvevo.manager.AppConstants.LocalError.*;

public class SendTask implements Callable<CommandResult> {
    
    private SystemObjectStore client;
    private String command;
    private byte[] payload;
    private DlwLogger logger;
    private SocketSession socketHolder;
    private NetworkCommandType commandType;
    private AliveCheck serviceState;

    public SendTask(SystemObjectStore client, String command, byte[] payload, int taskId, SocketSession socketSession, NetworkCommandType execute, AliveCheck serviceState) {
        this.client = client;
        this.command = command;
        this.payload = payload;
        this.logger = new DlwLogger(client.getObjectId(),taskId);
        this.socketHolder = socketSession;
        this.commandType = execute;
        this.serviceState = serviceState;
		
    }


	

    
    @Override
    public CommandResult call()  {


        ConnectionType conType = ConnectionType.CONNECTION_TYPE_SIMPLE_ENCRYPTED;
        CommandResult directAck = new CommandResult(LOCAL_ERROR_ENUM_FAILED_TO_SEND_DEF);
        
        int enc = client.getEncAlgorithm() == 4 ? 4 : 2;

        synchronized(socketHolder.getLock()){
            boolean success = false;
            for (int i = 0; i < 2 && !success; i++) {
            
                try {
                    String ip = LanConfig.getIp(client, i);
                    int port = Integer.valueOf(client.getStringSafe("SC_port", ""));
                    
                    if (socketHolder.getSocket() == null){
                        socketHolder.connect(SocketConnector.openConnection(client, ip, port, conType, client.getObjectId(), serviceState), conType);
                    }
                    if(socketHolder.getSocket() == null || !socketHolder.getSocket().isConnected()){
                        directAck.setFailed(LOCAL_ERROR_ENUM_SOCKET_ERROR);
                    }
                    else{
                        logger.logCommand(command, payload, "Sending");

                        if(!commandType.equals(NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_OPEN_NEW_SOCKET_AND_READ)) {//all c or c+r

                            byte[] finalPacket = PacketBuilder.encode(client, payload, command, socketHolder.getMode(), enc);
                            if (finalPacket != null) {
                                socketHolder.getOutputStream().write(finalPacket);
                                socketHolder.setMode(socketHolder.getMode() + 1);
                                if(commandType.equals(NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_JUST_SEND)){
                                    directAck.setData(new byte[0]);
                                }
                                directAck.setSuccess();
                            } else {
                                directAck.setFailed(LOCAL_ERROR_ENUM_CREATING_SEND_PACKET);
                            }
                        }
                        if(!commandType.equals(NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_JUST_SEND)) {//all except send
                            directAck = PacketStreamReader.readPacket(socketHolder.getInputStream(),200);
                            directAck.setSuccess();
                        }
                    

                        if(directAck.isSuccess()) success = true;
                    }

                }catch (UnknownHostException uhe) {
                    directAck.setFailed(LOCAL_ERROR_ENUM_EXCEPTION_SENDING_UHE);
                    logger.logCommand(command, null, "UknownHost Exeption");

                } catch (IOException ex) {
                    directAck.setFailed(LOCAL_ERROR_ENUM_EXCEPTION_SENDING_IO);
                    logger.logCommand(command, null, "IO Exeption");


                }finally {
                    if(AliveCheck.isAlive(serviceState)) success = true;

                    boolean isError =  directAck.isFailed();

                    if(AliveCheck.isAlive(serviceState) || isError) {
                        if (isError) logger.logCommand(command, null, "ERROR ack :" + directAck.getError());
                        socketHolder.close();
                    }
                }
            }

        }


        return directAck;
    }
    
}
