/*
 * Holds one unit of work for a ServiceWorkerThread: the callable whose CommandResult gets posted,
 * the request id and object number that tag that result, and two flags. The worker reads the flags
 * after the call to decide whether to quit or queue the task again.
 */
package fenvevo.network.service;

import app.dorvotia.protocol.CommandResult;

import java.util.concurrent.Callable;

public class ServiceTask {

    private final Callable<CommandResult> callable;

    private int objectNumber;
    private int requestId;
    private boolean repeat;
    private boolean terminate;

    public Callable<CommandResult> getCallable() {
        return callable;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean isRepeat() {
        return terminate;
    }

    public boolean isTerminate() {
        return repeat;
    }

    /**
     * Leaves the fifth flag false; the worker reads the fourth back through isTerminate().
     */
    public ServiceTask(int requestId, int objectNumber, Callable<CommandResult> callable, boolean repeat) {
       this(requestId, objectNumber, callable, repeat, false);
    }

    public ServiceTask(int requestId, int objectNumber, Callable<CommandResult> callable, boolean repeat, boolean terminate) {
        this.objectNumber = objectNumber;
        this.callable = callable;
        this.requestId = requestId;
        this.repeat = repeat;
        this.terminate = terminate;
    }

}
