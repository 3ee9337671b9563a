/*
 * Client side of NetworkService: each call packs one command into an intent carrying the object
 * number, bi, socket number and a fresh request id, updates SocketRegistry where the command
 * affects response listeners, and starts the service. sendRequest registers its
 * DeliverableCallback under the object and request id before starting the service. deliverResponse
 * later finds the callback there, dropping one-shot entries on delivery and keeping repeat-read
 * entries until a cancel or stream close removes them. All state is static and shared by every
 * caller.
 */
package fenvevo.network.service;

import android.content.Context;
import android.content.Intent;

import app.dorvotia.protocol.CommandResult;
import app.dorvotia.protocol.NetworkCommandType;
import app.callback.DeliverableCallback;
import app.prefs.SystemObjectStore;
import androidx.collection.SparseArrayCompat;

public class ServiceRequester {

	/**
	 * Double-checked locking; volatile makes the fully built instance visible to other threads.
	 */
	private static volatile ServiceRequester instance;
	private static volatile ServiceRequester.SocketRegistry socketRegistry = new ServiceRequester.SocketRegistry();
	/**
	 * Next id to hand out, starting at 1. After Integer.MAX_VALUE it wraps to negative values, and
	 * after -1 the step to 0 is skipped, so 0 is never handed out.
	 */
	private static volatile int requestId = 1;

	private static final Object mLock = new Object();


	public static ServiceRequester getInstance() {
		if (instance == null) {
			synchronized (ServiceRequester.class) {
				if (instance == null) {
					instance = new ServiceRequester();
				}
			}
		}
		return instance;
	}

	/**
	 * Prepare the Intent for a specified command.
	 */
	private Intent getRequestIntent (Context context, SystemObjectStore systemObjectStore, String action) {
		Intent intent = new Intent(context, NetworkService.class);

		intent.putExtra("NETWOR_SERVICE_OBJECT_NUMBER", systemObjectStore.getObjectId());
		intent.putExtra("NETWOR_SERVICE_REQUEST_TYPE", action);
		intent.putExtra("NETWOR_SERVICE_REQUEST_BI", systemObjectStore.getBi());
		// The socket number defaults to the object id; callers that target another socket
		// overwrite this extra afterwards.
		intent.putExtra("NETWOR_SERVICE_SOCKET_NR", systemObjectStore.getObjectId());
		// Reading and incrementing under one lock keeps two threads from getting the same id.
		synchronized (mLock) {
			intent.putExtra("NETWOR_SERVICE_REQUEST_ID", requestId);
			requestId++;
			if (requestId == 0) {
				requestId++;
			}
		}
		return intent;
	}

	/**
	 * sends CANCEL command
	 */
	public void cancel(final Context context, final SystemObjectStore systemObjectStore) {
		final Intent intent = getRequestIntent(context, systemObjectStore, "NETWOR_SERVICE_REQUEST_TYPE_CANCEL");
		// Every listener of this object, repeat ones included, is removed before the service sees
		// the cancel, so late results for it are dropped.
		socketRegistry.clearSession(systemObjectStore);
		context.startService(intent);
	}

	/**
	 * sends CLOSE_SOCKETS command
	 */
	public void closeSockets(final Context context, final SystemObjectStore systemObjectStore) {
		final Intent intent = getRequestIntent(context, systemObjectStore, "NETWOR_SERVICE_REQUEST_TYPE_CLOSE_SOCKETS");
		// Clears this object's listeners the same way cancel does.
		socketRegistry.clearSession(systemObjectStore);
		context.startService(intent);
	}

	/**
	 * sends CLOSE_ONE_STREAM_SOCKET command
	 */
	public void closeOneStreamSocket(final Context context, final SystemObjectStore systemObjectStore, final int socketnr) {
		final Intent intent = getRequestIntent(context, systemObjectStore, "NETWOR_SERVICE_REQUEST_TYPE_CLOSE_ONE_STREAM_SOCKET");
		intent.putExtra("NETWOR_SERVICE_SOCKET_NR", socketnr);
		// Only repeat listeners registered for this socket number are removed; one-shot listeners
		// stay.
		socketRegistry.closeStreamSockets(systemObjectStore, socketnr);
		context.startService(intent);
	}

	/**
	 * sends CLOSE_STREAM_SOCKETS command
	 */
	public void closeStreamSockets(final Context context, final SystemObjectStore systemObjectStore) {
		final Intent intent = getRequestIntent(context, systemObjectStore, "NETWOR_SERVICE_REQUEST_TYPE_CLOSE_STREAM_SOCKETS");
		// -1 removes repeat listeners on every socket of the object.
		socketRegistry.closeStreamSockets(systemObjectStore, -1);
		context.startService(intent);
	}

	/**
	 * sends EXTEND_LIFE_FOR_STREAM_SOCKETS command
	 */
	public void extendLife(final Context context, final SystemObjectStore systemObjectStore) {
		final Intent intent = getRequestIntent(context, systemObjectStore, "NETWOR_SERVICE_REQUEST_TYPE_EXTEND_LIFE_FOR_STREAM_SOCKETS");
		context.startService(intent);
	}

	/**
	 * Sends a REQUEST command and registers its listener.
	 */
	public void sendRequest(final Context context, final SystemObjectStore systemObjectStore, final int socketnr, final String cmd,
							 final byte[] data,
							 final boolean background,
							 final int repeat_count, final NetworkCommandType commandType,
							 final DeliverableCallback deliverableCallback) {
		// sets request-specific data
		final Intent intent = getRequestIntent(context, systemObjectStore, "NETWOR_SERVICE_REQUEST_TYPE_REQUEST");
		intent.putExtra("NETWOR_SERVICE_CMD", cmd);
		intent.putExtra("NETWOR_SERVICE_DATA", data);
		intent.putExtra("NETWOR_SERVICE_BACKGROUND_COMMAND", background);
		intent.putExtra("NETWOR_SERVICE_REPEAT_COUNT", repeat_count);
		intent.putExtra("NETWOR_SERVICE_CONNECTION_TYPE", commandType);
		// Always false, so requests from here queue behind earlier ones.
		intent.putExtra("NETWOR_SERVICE_IN_FRONT", false);
		intent.putExtra("NETWOR_SERVICE_SOCKET_NR", socketnr);
		boolean repeatRead = commandType == NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_REPEAT_READ;
		// Reads back the id that getRequestIntent stored, so the listener key matches the request
		// id the worker tags its Envelope with. Registering before startService means the listener
		// exists before the service runs the request.
		socketRegistry.registerListener(deliverableCallback, systemObjectStore, intent.getIntExtra("NETWOR_SERVICE_REQUEST_ID", requestId - 1), repeatRead, socketnr);
		context.startService(intent);

	}

	/**
	 * Sends a request on the socket numbered after the object.
	 */
	public void sendRequestForObject(final Context context, final SystemObjectStore systemObjectStore, final String cmd,
									 final byte[] data,
									 final boolean background,
									 final int repeat_count, final NetworkCommandType commandType,
									 final DeliverableCallback deliverableCallback) {
		// The object id doubles as the socket number here.
		sendRequest(context, systemObjectStore, systemObjectStore.getObjectId(), cmd, data, background, repeat_count, commandType, deliverableCallback);

	}

	public void deliverResponse(int requestId, SystemObjectStore systemObjectStore, CommandResult commandResult) {
		socketRegistry.dispatchResponse(requestId, systemObjectStore, commandResult);
	}

	/**
	 * Sends a new SeqId for Cameras via STREAM Sockets.
	 */

	public void setCameraSeqId(final Context context, final SystemObjectStore systemObjectStore, final int socketnr, final int seqId) {
		final Intent intent = getRequestIntent(context, systemObjectStore, "NETWOR_SERVICE_REQUEST_TYPE_SET_CAMERA_SEQID");
		intent.putExtra("NETWOR_SERVICE_SOCKET_NR", socketnr);
		intent.putExtra("NETWOR_SERVICE_SEQID", seqId);
		context.startService(intent);
	}

	/**
	 * Sends a Network service UNPAUSE.
	 */
	public void unpause(final Context context, final SystemObjectStore systemObjectStore) {
		try {
			final Intent intent = getRequestIntent(context, systemObjectStore, "NETWOR_SERVICE_REQUEST_TYPE_UNPAUSE");
			context.startService(intent);
		} catch (Exception e) {
			// Any exception from building the intent or starting the service is only logged.
			timber.log.Timber.e(e);
		}
	}

	/**
	 * Response listeners of pending requests, per object and request id.
	 */
	static class SocketRegistry {
		/**
		 * The outer key is the object id and the inner key is the request id.
		 */
		private static volatile SparseArrayCompat<SparseArrayCompat<ListenerEntry>> slotMaps = new SparseArrayCompat<>(100);

		/**
		 * Results for unknown objects or ids are ignored. A one-shot entry is removed before its
		 * callback runs, while a repeat entry stays for the next result.
		 */
		public void dispatchResponse(int requestId, SystemObjectStore systemObjectStore, CommandResult commandResult) {
			if (hasSession(systemObjectStore.getObjectId())) {
				ListenerEntry listenerEntry = slotMaps.get(systemObjectStore.getObjectId()).get(requestId);
				if (listenerEntry != null) {
					if (!listenerEntry.repeat)
						slotMaps.get(systemObjectStore.getObjectId()).remove(requestId);
					listenerEntry.callback.deliver(systemObjectStore, commandResult, requestId);
				}
			}
		}

		private static void ensureSession(int sessionId) {
			if (isValidObject(sessionId))
				if (slotMaps.get(sessionId) == null)
					slotMaps.put(sessionId, new SparseArrayCompat<ListenerEntry>());
		}

		private static boolean hasSession(int sessionId) {
			return isValidObject(sessionId) && slotMaps.get(sessionId) != null;
		}

		/**
		 * Accepts every id, so the checks that call it never reject an object.
		 */
		private static boolean isValidObject(int objectId) {
			return true;
		}

		public void clearSession(SystemObjectStore systemObjectStore) {
			if (hasSession(systemObjectStore.getObjectId())) {
				slotMaps.get(systemObjectStore.getObjectId()).size();
				slotMaps.get(systemObjectStore.getObjectId()).clear();
			}
		}

		/**
		 * Walks the map by index and stays on the same position after a removal. Example: with
		 * entries 3 (repeat, socket 2), 5 (one-shot) and 8 (repeat, socket 4), requestNr 2 removes
		 * only 3, and -1 removes 3 and 8 but keeps 5.
		 */
		public void closeStreamSockets(SystemObjectStore systemObjectStore, int requestNr) {
			if (hasSession(systemObjectStore.getObjectId())) {
				int pos = 0;
				while (pos < slotMaps.get(systemObjectStore.getObjectId()).size()) {
					int id = slotMaps.get(systemObjectStore.getObjectId()).keyAt(pos);
					ListenerEntry listenerEntry = slotMaps.get(systemObjectStore.getObjectId()).get(id);
					if (listenerEntry != null) {
						if (listenerEntry.repeat && (requestNr == -1 || requestNr == listenerEntry.socketNr)) {
							slotMaps.get(systemObjectStore.getObjectId()).remove(id);
							// size() compacts the map, so the next entry moves to this position.
							continue;
						}
					}
					pos++;
				}
			}
		}

		public void registerListener(DeliverableCallback callback, SystemObjectStore systemObjectStore, int requestId, boolean repeat, int socketNr) {
			// A null callback registers nothing, so results for that request are dropped; an
			// existing entry with the same id is replaced.
			if (callback != null) {
				if (isValidObject(systemObjectStore.getObjectId())) {
					ensureSession(systemObjectStore.getObjectId());
					slotMaps.get(systemObjectStore.getObjectId()).put(requestId, new ListenerEntry(callback, repeat, socketNr));
				}
			}
		}


		/**
		 * repeat keeps the entry after delivery; socketNr lets closeStreamSockets pick entries per
		 * socket.
		 */
		private class ListenerEntry {
			// Handler to forward the data to.
			DeliverableCallback callback;
			boolean repeat;
			int socketNr;

            public ListenerEntry(DeliverableCallback callback, boolean repeat, int socketNr) {
                this.callback = callback;
                this.repeat = repeat;
                this.socketNr = socketNr;
            }
        }
    }
}
