package fenvevo.network.service.worker;

import app.dorvotia.protocol.CommandResult;
import app.log.DlwLogger;
import app.socket.SocketSession;
import app.brilabex.BrilabexResponseReader;

import java.io.IOException;
import java.util.concurrent.Callable;

import static fenvevo.manager.AppConstants.LocalError.*;

public class ReadTask implements Callable<CommandResult> {

    private DlwLogger logger;
    private SocketSession socketHolder;

    public ReadTask(int sendRequestHandlerId, int networkSendCommandHandlerId, SocketSession socketSession) {
        
        this.logger = new DlwLogger(sendRequestHandlerId,networkSendCommandHandlerId);
        this.socketHolder = socketSession;
        
    }

    @Override
    public CommandResult call() {

        CommandResult result = new CommandResult(LOCAL_ERROR_ENUM_FAILED_TO_SEND_DEF);

        synchronized (this.socketHolder.getLock()){
            if(this.socketHolder.getSocket() != null && this.socketHolder.getSocket().isConnected()){
                try {
                    result =  BrilabexResponseReader.readResponse(this.socketHolder.getInputStream(), 3, 50);
                    result.setSuccess();
                    this.logger.logCommand("SOCKET_READ", null, "SOCKET_READ_SUCCESS: len (" + result.getData().length + ")");
                } catch (IOException ex) {
                    this.logger.logCommand("SOCKET_READ", null, "SOCKET_READ_FAILED: dataInputStream exception");
                    result.setFailed(LOCAL_ERROR_ENUM_SOCKET_ERROR);

                }
            }
            else{
                result.setFailed(LOCAL_ERROR_ENUM_SOCKET_ERROR);
            }

            return result;
        }
    }
}
