package fenvevo.network.service;

import app.socket.SocketSession;

class ServiceSession {
   
    
    private volatile boolean closed;
    private ServiceTask handler;
    private ServiceWorkerThread params;
    private SocketSession socket;
    private ThreadType threadType = ThreadType.THREAD_TEMPORARY;
    private final String name;
    private AliveCheck stopCondition;
    
    public static enum ThreadType {
        THREAD_SERVER,
        THREAD_TUNEL,
        THREAD_TEMPORARY,
        THREAD_DIRECT
    }
    
   
        
    public ServiceSession(String name, String ip, ThreadType  threadType) {
        this.params = new ServiceWorkerThread(name);
        this.socket = new SocketSession();
        this.threadType = threadType;
        this.name = ip;
        
        this.stopCondition = new AliveCheck() {
            @Override
            boolean checkAlive() {
                return closed;
            }
        };
        
    }

    public String getName() {
        return name;
    }

    public AliveCheck getStopCondition() {
        return stopCondition;
    }

    
    public SocketSession getSocket() {
        return socket;
    }
    
    public ServiceTask getHandler() {
        return handler;
    }

    public ServiceWorkerThread getParams() {
        return params;
    }

    public ThreadType getThreadType() {
        return threadType;
    }

    public void setHandler(ServiceTask handler) {
        this.handler = handler;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
    
    
}
