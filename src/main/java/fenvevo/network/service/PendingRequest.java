package fenvevo.network.service;

import android.os.Bundle;

/**
 * Holds a queued request that arrived while the service is paused.
 */
public class PendingRequest {

	/**
	 * This is the onStartCommand startId, not the request id inside data.
	 */
	public final int requestId;
	public final Bundle data;

	public PendingRequest(int requestId, Bundle data) {
		this.requestId = requestId;
		this.data = data;
	}

}
