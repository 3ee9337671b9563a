package net.eltador;

import app.dorvotia.protocol.CommandResult;

/**
 * Holds a command result together with the channel and kind it belongs to. Only the active flag
 * can change after construction.
 */
public class Envelope {

    boolean active;
    private final CommandResult payload;
    private int channel;
    private int kind;

	/**
	 * The arguments run type then ident, and are stored as kind and channel. Active starts false.
	 */
	public Envelope(int type, int ident, CommandResult data) {
		channel = ident;
		payload = data;
		kind = type;

	}

    /**
     * Gets the channel.
     * 
     * @return the channel
     */
    public int getChannel() {
        return channel;
    }
    
    /**
     * Gets the kind.
     * 
     * @return the kind
     */
    public int getKind() {
        return kind;
    }

    /**
     * Gets the payload.
     * 
     * @return the payload
     */
    public CommandResult getPayload() {
        return payload;
    }


	 /**
     * Gets the active.
     * 
     * @return the active
     */
    public boolean getActive() {
        return active;
    }
    
    /**
     * Sets the active.
     * 
     * @param active the active to set
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
