/*
 * Android service that turns intent extras into work on per-socket worker threads. onStartCommand
 * acts on pause and unpause itself and hands every other request to one background ServiceHandler,
 * or holds it in pendingRequests while paused until resume sends the held requests in order.
 * ServiceHandler picks or rebuilds a ServiceSession in one of three static slot arrays indexed by
 * socket number, or makes a temporary session that is not stored, and queues the request task plus
 * a timeout task on that session's worker. Each forwarded request pushes back an idle check that
 * stops the service once no slot holds a live worker.
 */
package fenvevo.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Trace;

import app.lan.LanConfig;
import app.dorvotia.protocol.CommandResult;
import app.dorvotia.protocol.NetworkCommandType;
import app.socket.ConnectionType;
import app.socket.SocketTimeoutTask;
import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import app.util.Clock;
import app.util.DateUtils;
import fenvevo.network.service.ServiceSession.ThreadType;
import fenvevo.network.service.worker.LoginTask;
import fenvevo.network.service.worker.ReadTask;
import fenvevo.network.service.worker.SendTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs network requests on worker threads kept in server, tunnel and direct slots.
 * Requests that arrive while the service is paused are queued until it resumes.
 */
public class NetworkService extends Service
{
	/**
	 * Message what for session timeout tasks; enqueueTimeout first drops a pending message with
	 * the same what and task, so only one timeout stays pending.
	 */
	private final static int ThreadPendingMesasge = 0;
	/**
	 * Tokens for postAtTime, so removeCallbacksAndMessages with the same value cancels just the
	 * idle check or just the scheduled resume.
	 */
	private final static int ThreadIdleExecuteMesasge = 1;
	private final static int ThreadPauseExecuteMesasge = 2;

	/**
	 * A socket number at or above a size gets a temporary session instead of a slot; for example,
	 * socket 7 on a direct command misses the 5 direct slots.
	 */
	private final static int ServerSockets = 100;
	private final static int TunnelSockets = 100;
	private final static int DirectSockets = 5;

	private ServiceHandler workerHandler;
	private Handler mainHandler;

	/**
	 * Static, so entries outlive a service instance within the process; isSlotDead decides whether
	 * an entry can be reused.
	 */
	private static ServiceSession[] serverSlots = new ServiceSession[ServerSockets];
	private static ServiceSession[] tunnelSlots = new ServiceSession[TunnelSockets];
	private static ServiceSession[] directSlots = new ServiceSession[DirectSockets];
	private boolean isPause = false;
	private List<PendingRequest> pendingRequests = new ArrayList<>();

	/**
	 * Stops the service once every slot is dead, otherwise checks again later.
	 */
	private Runnable idleCheckTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Any slot that isSlotDead does not reject keeps the service alive; empty entries
			// count as dead.
			boolean idleTimeout = true;
			for (ServiceSession serverThread : serverSlots)
			{
				if (!workerHandler.isSlotDead(serverThread)) idleTimeout = false;
			}
			for (ServiceSession tunnelThread : tunnelSlots)
			{
				if (!workerHandler.isSlotDead(tunnelThread)) idleTimeout = false;
			}
			for (ServiceSession slot : directSlots)
			{
				if (!workerHandler.isSlotDead(slot)) idleTimeout = false;
			}
			if (idleTimeout)
			{
				stopSelf();
			}
			else
			{
				scheduleIdleCheck();
			}
		}
	};

	private Runnable resumeTask = new Runnable()
	{
		@Override
		public void run()
		{
			resume();
		}
	};

	private final class ServiceHandler extends Handler
	{

		public ServiceHandler(Looper looper)
		{
			super(looper);
		}

		/**
		 * Runs on the calling thread: terminate runs a SocketTimeoutTask on the socket at once,
		 * drops the worker's queued messages and quits the worker, then the session is marked
		 * closed. Null sessions are skipped.
		 */
		private void closeSlot(ServiceSession serviceSession, int objectNumber, int requestId)
		{
			if (serviceSession != null)
			{
				ServiceTask callable = new ServiceTask(requestId, objectNumber, new SocketTimeoutTask(serviceSession.getSocket(), objectNumber), true);
				serviceSession.getParams().terminate(requestId, callable);
				serviceSession.setClosed(true);
			}
		}

		private void closeSlotIfChanged(ServiceSession serviceSession, int objectNumber, int requestId, String bi)
		{
			// isSlotDead is true for null, so getName is reached only on live sessions.
			if (!workerHandler.isSlotDead(serviceSession) && !serviceSession.getName().equals(bi))
			{
				closeSlot(serviceSession, objectNumber, requestId);
			}
		}

		/**
		 * Direct types use directSlots, ALARM_SERVER_SIMPLE uses serverSlots and TUNEL uses
		 * tunnelSlots. An entry is rebuilt when it is dead or its name differs from bi; otherwise
		 * its worker and socket are reused. Other types, and out-of-range socket numbers, get a
		 * new temporary session that is never stored.
		 */
		private ServiceSession obtainSlot(
				int objectNumber,
				NetworkCommandType connectionType,
				int requestId,
				String bi,
				int socketNr
		)

		{
			ServiceSession holder = null;
			boolean openNewSocket = false;
			switch (connectionType)
			{
				case NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_OPEN_NEW_SOCKET_AND_READ:
					// Only this type forces the slot to be closed and rebuilt, even when it is
					// live and its bi matches.
					openNewSocket = true;
					// fall through
				case NETWORK_COMMAND_TYPE_BRILABEX_DIRECT:
				case NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_JUST_SEND:
				case NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_REPEAT_READ:
					if (socketNr < directSlots.length)
					{
						if (openNewSocket)
						{
							//close old direct slot if need to open new.
							closeSlot(directSlots[socketNr], objectNumber, requestId);
						}
						closeSlotIfChanged(directSlots[socketNr], objectNumber, requestId, bi);
						if (workerHandler.isSlotDead(directSlots[socketNr]) || openNewSocket || !directSlots[socketNr].getName().equals(bi))
						{
							directSlots[socketNr] = new ServiceSession(
									"NSHT_BRILABEX_OB" + objectNumber + "_REQ" + requestId,
									bi,
									ThreadType.THREAD_DIRECT);
						}
						holder = directSlots[socketNr];
					}
					break;
				case NETWORK_COMMAND_TYPE_ALARM_SERVER_SIMPLE:
					if (socketNr < serverSlots.length)
					{
						//close old server slot if its bi changed.
						closeSlotIfChanged(serverSlots[socketNr], objectNumber, requestId, bi);
						if (workerHandler.isSlotDead(serverSlots[socketNr]) || !serverSlots[socketNr].getName().equals(bi))
							serverSlots[socketNr] = new ServiceSession(
									"NSHT_SERV_OB" + objectNumber + "_REQ" + requestId,
									bi,
									ThreadType.THREAD_SERVER);
						holder = serverSlots[socketNr];
					}
					break;
				case NETWORK_COMMAND_TYPE_TUNEL:
					if (socketNr < tunnelSlots.length)
					{
						closeSlotIfChanged(tunnelSlots[socketNr], objectNumber, requestId, bi);
						if (workerHandler.isSlotDead(tunnelSlots[socketNr]) || !tunnelSlots[socketNr].getName().equals(bi))
							tunnelSlots[socketNr] = new ServiceSession(
									"NSHT_TUNL_OB" + objectNumber + "_REQ" + requestId,
									bi,
									ThreadType.THREAD_TUNEL);
						holder = tunnelSlots[socketNr];
					}
					break;
			}
			if (holder == null)
			{
				holder = new ServiceSession(
						"NSHT_TEMP_OB" + objectNumber + "_REQ" + requestId,
						bi,
						ThreadType.THREAD_TEMPORARY
				);
			}
			// A reused slot's worker is already running, and starting a Thread twice throws.
			if (!holder.getParams().isAlive())
			{
				holder.getParams().start();
				timber.log.Timber.d("THREAD_DEBUG: %s START", holder.getParams().getName());
			}
			else
			{
				timber.log.Timber.d("THREAD_DEBUG: %s ALIVE", holder.getParams().getName());
			}
			if (holder.getHandler() == null)
			{
				// Made once per session. Because it uses the four-argument constructor with true,
				// the worker's isTerminate() returns true for it, so the worker quits after
				// running the SocketTimeoutTask.
				ServiceTask timeoutEvent = new ServiceTask(0, objectNumber, new SocketTimeoutTask(holder.getSocket(), objectNumber), true);
				holder.setHandler(timeoutEvent);
			}
			return holder;
		}

		private ServiceSession getTunnelSlot(int socketNr)
		{
			return socketNr < tunnelSlots.length ? tunnelSlots[socketNr] : null;
		}

		private boolean isSlotDead(ServiceSession handler)
		{
			// A slot counts as dead if there is no session, no worker, no socket, or a worker that
			// is interrupted, unstarted or finished; quitThread interrupts the worker, and this
			// check reads that flag.
			return handler == null ||
					handler.getParams() == null ||
					handler.getParams().isInterrupted() ||
					!handler.getParams().isAlive() ||
					handler.getSocket() == null;
		}

		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// request is never null here because only extras that pass isValidRequestType are
			// forwarded. A missing object number defaults to 1, and a missing request id or socket
			// number defaults to 0.
			Bundle data = msg.getData();
			int objectNumber = data.getInt("NETWOR_SERVICE_OBJECT_NUMBER", 1);
			String request = data.getString("NETWOR_SERVICE_REQUEST_TYPE");
			int requestId = data.getInt("NETWOR_SERVICE_REQUEST_ID", 0);
			int socketNr = data.getInt("NETWOR_SERVICE_SOCKET_NR", 0);

			switch (request)
			{
				case "NETWOR_SERVICE_REQUEST_TYPE_EXTEND_LIFE_FOR_STREAM_SOCKETS":
					// Reposting a live direct session's timeout replaces the pending one, so that
					// worker's terminating timeout moves another 60 seconds out.
					for (ServiceSession slot : directSlots)
					{
						if (!isSlotDead(slot))
							slot.getParams().enqueueTimeout(ThreadPendingMesasge, slot.getHandler(), false);
					}
					break;

				case "NETWOR_SERVICE_REQUEST_TYPE_SET_CAMERA_SEQID":
					if (socketNr < directSlots.length && directSlots[socketNr] != null && directSlots[socketNr].getSocket() != null)
					{
						int seqId = data.getInt("NETWOR_SERVICE_SEQID", 0);
						directSlots[socketNr].getSocket().setMode(seqId);
					}
					break;
				case "NETWOR_SERVICE_REQUEST_TYPE_REQUEST":
					String cmd = data.getString("NETWOR_SERVICE_CMD");
					byte[] msgData = data.getByteArray("NETWOR_SERVICE_DATA");
					boolean isBackground = true;
					isBackground = data.getBoolean("NETWOR_SERVICE_BACKGROUND_COMMAND", isBackground);

					int repeatCount = data.getInt("NETWOR_SERVICE_REPEAT_COUNT", 0);
					NetworkCommandType commandType = (NetworkCommandType) data.getSerializable("NETWOR_SERVICE_CONNECTION_TYPE");
					String bi = data.getString("NETWOR_SERVICE_REQUEST_BI");
					boolean enqueueInFront = data.getBoolean("NETWOR_SERVICE_IN_FRONT", false);
					ServiceSession currentSlot = obtainSlot(objectNumber, commandType, requestId, bi, socketNr);

					Callable<CommandResult> callable = null;

					// only repeated direct reads are queued again after they ran
					boolean repeat = true;
					ConnectionType connectionType = ConnectionType.CONNECTION_TYPE_ANY;
					// ALARM_SERVER_SECRET gets an SSL-only LoginTask and
					// ALARM_SERVER_SIMPLE_WITH_PAUSE an unencrypted one. The three sending direct
					// types get a SendTask, REPEAT_READ gets a ReadTask, and every other type gets
					// a LoginTask with CONNECTION_TYPE_ANY.
					switch (commandType)
					{
						case NETWORK_COMMAND_TYPE_ALARM_SERVER_SECRET:
							connectionType = ConnectionType.CONNECTION_TYPE_ONLY_SSL;
							repeat = false;
							break;
						case NETWORK_COMMAND_TYPE_ALARM_SERVER_SIMPLE_WITH_PAUSE:
							connectionType = ConnectionType.CONNECTION_TYPE_SIMPLE_NOT_ENCRYPTED;
							repeat = false;
							break;

						case NETWORK_COMMAND_TYPE_BRILABEX_DIRECT:
						case NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_JUST_SEND:
						case NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_OPEN_NEW_SOCKET_AND_READ:
							callable = new SendTask(new SystemObjectStore(
									NetworkService.this, objectNumber),
									cmd, msgData, requestId,
									currentSlot.getSocket(), commandType,
									currentSlot.getStopCondition());
							repeat = false;
							break;
						case NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_REPEAT_READ:
							callable = new ReadTask(objectNumber, requestId, currentSlot.getSocket());
							break;
						default:
							repeat = false;
							break;
					}

					if (callable == null)
						callable = new LoginTask(new SystemObjectStore(NetworkService.this, objectNumber),
								cmd, msgData, isBackground, requestId, repeatCount,
								connectionType, currentSlot.getSocket(), currentSlot.getStopCondition());

					// The fourth argument, false, keeps the worker's isTerminate() false. The
					// fifth comes back from isRepeat(), so only a ReadTask is queued again.
					ServiceTask serviceTask = new ServiceTask(requestId, objectNumber, callable, false, repeat);
					currentSlot.getParams().enqueue(requestId, serviceTask, enqueueInFront);
					// A temporary session's terminating timeout is posted right behind the
					// request, so its worker runs the request and then quits. A slot session's
					// timeout is posted 60 seconds out, replacing the earlier one, so each new
					// request pushes the close back.
					final boolean isTemporary = currentSlot.getThreadType().equals(ThreadType.THREAD_TEMPORARY);
					currentSlot.getParams().enqueueTimeout(ThreadPendingMesasge, currentSlot.getHandler(), isTemporary);
					break;
				case "NETWOR_SERVICE_REQUEST_TYPE_CANCEL":
					// Only the tunnel slot at socketNr is closed; all other slots stay open.
					closeSlot(getTunnelSlot(socketNr), objectNumber, requestId);
					break;
				case "NETWOR_SERVICE_REQUEST_TYPE_CLOSE_SOCKETS":
					// Closes all server and tunnel slots, passing the slot index as the object
					// number; direct slots stay open.
					for (int i = 0; i < serverSlots.length; i++)
					{
						closeSlot(serverSlots[i], i, requestId);
					}
					for (int i = 0; i < tunnelSlots.length; i++)
					{
						closeSlot(tunnelSlots[i], i, requestId);
					}
					break;
				case "NETWOR_SERVICE_REQUEST_TYPE_CLOSE_ONE_STREAM_SOCKET":
					if (socketNr < directSlots.length)
					{
						closeSlot(directSlots[socketNr], socketNr, requestId);
					}
					break;
				case "NETWOR_SERVICE_REQUEST_TYPE_CLOSE_STREAM_SOCKETS":
					for (int i = 0; i < directSlots.length; i++)
					{
						closeSlot(directSlots[i], i, requestId);
					}
					break;
			}
		}
	}

	/**
	 * PAUSE, UNPAUSE, null and empty types are never forwarded to the worker; only
	 * handleControlCommand acts on pause and unpause.
	 */
	private boolean isValidRequestType(String requestUnit)
	{
		return requestUnit != null && !requestUnit.isEmpty() &&
				!requestUnit.equals("NETWOR_SERVICE_REQUEST_TYPE_PAUSE") &&
				!requestUnit.equals("NETWOR_SERVICE_REQUEST_TYPE_UNPAUSE");
	}

	private void flushPending()
	{
		// Sent in arrival order with their original startId, then the list is emptied.
		for (PendingRequest pending : pendingRequests)
			sendToWorker(pending.requestId, pending.data);
		pendingRequests.clear();
	}

	private void pause()
	{
		isPause = true;
		//Resume automatically once the pause time has passed.
		mainHandler.removeCallbacksAndMessages(ThreadPauseExecuteMesasge);
		mainHandler.postAtTime(resumeTask, ThreadPauseExecuteMesasge, DateUtils.uptimeAt(20000));
	}

	private void resume()
	{
		mainHandler.removeCallbacksAndMessages(ThreadPauseExecuteMesasge);
		isPause = false;
		flushPending();
	}

	private void scheduleIdleCheck()
	{
		if (mainHandler != null)
		{
			mainHandler.removeCallbacksAndMessages(ThreadIdleExecuteMesasge);
			mainHandler.postAtTime(idleCheckTask, ThreadIdleExecuteMesasge, DateUtils.uptimeAt(32000));
		}
	}

	private void sendToWorker(int requestId, Bundle data)
	{
		// Every forwarded request, flushed ones included, pushes the idle check back.
		scheduleIdleCheck();
		Message msg = workerHandler.obtainMessage();
		msg.arg1 = requestId;
		msg.setData(data);
		workerHandler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		// START_NOT_STICKY is returned on every path, so a killed service is not restarted with a
		// null intent.
		if (intent == null || intent.getExtras() == null) return START_NOT_STICKY;
		String requestUnit = intent.getExtras().getString("NETWOR_SERVICE_REQUEST_TYPE");
		NetworkCommandType commandType = (NetworkCommandType) intent.getExtras().getSerializable("NETWOR_SERVICE_CONNECTION_TYPE");

		if (isValidRequestType(requestUnit))
		{
			if (isPause)
			{
				pendingRequests.add(new PendingRequest(startId, intent.getExtras()));
			}
			else
			{
				sendToWorker(startId, intent.getExtras());
			}
		}
		// Runs for every intent, so an ALARM_SERVER_SIMPLE_WITH_PAUSE request is forwarded or
		// queued first and then pauses the service. Later requests then go to pendingRequests
		// until resume.
		handleControlCommand(requestUnit, commandType);
		return START_NOT_STICKY;
	}

	private void handleControlCommand(String requestUnit, NetworkCommandType commandType)
	{
		if (requestUnit != null)
		{
			if (requestUnit.equals("NETWOR_SERVICE_REQUEST_TYPE_PAUSE"))
			{
				pause();
				return;
			}
			if (requestUnit.equals("NETWOR_SERVICE_REQUEST_TYPE_UNPAUSE"))
			{
				resume();
				return;
			}
		}

		if (commandType != null && commandType.equals(NetworkCommandType.NETWORK_COMMAND_TYPE_ALARM_SERVER_SIMPLE_WITH_PAUSE))
			pause();

	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			Trace.beginSection("Networktrace");
		}
		// One dispatcher thread handles every ServiceHandler message; session workers run on
		// separate threads.
		HandlerThread thread = new HandlerThread("NetworkService handler thread", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		workerHandler = new ServiceHandler(thread.getLooper());
		PrefsStore prefsStore = new PrefsStore(this);
		Clock clock = new Clock();
		LanConfig.generateUuid(prefsStore, clock);
		// Binds to the looper of the thread running onCreate, where the idle and resume callbacks
		// then run.
		mainHandler = new Handler();
		timber.log.Timber.i("NETWORK_SERVICE: start");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			Trace.endSection();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
		if (workerHandler != null) workerHandler.getLooper().quit();
		timber.log.Timber.i("NETWORK_SERVICE: stop");
	}

}
