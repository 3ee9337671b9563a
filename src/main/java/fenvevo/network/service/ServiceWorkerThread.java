/*
 * Runs ServiceTask callables in order on this per-session HandlerThread's own looper and posts
 * each result to the default EventBus as an Envelope tagged with the request id and object number.
 * The Handler is created lazily, so the thread must be started before the first enqueue. After a
 * task, the worker quits when isTerminate() is true or queues the task again when isRepeat() is
 * true; terminate shuts it down from another thread.
 */
package fenvevo.network.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import net.eltador.Envelope;
import app.dorvotia.protocol.CommandResult;

import java.util.concurrent.Callable;

public class ServiceWorkerThread extends HandlerThread implements Handler.Callback {

	private Handler handler;
	private HandlerThread ownThread;

	public ServiceWorkerThread(String nameUnit) {
		super(nameUnit);
	}

	// Release resources.
	private void quitThread() {
		HandlerThread handlerThread = ownThread;
		// Clearing ownThread first stops handleMessage from queueing a repeat task again once
		// shutdown has begun.
		ownThread = null;
		try {
			handlerThread.interrupt();
			handlerThread.quit();
		} catch (Exception e) {
		}
	}

	public void enqueue(int wParam, ServiceTask task, boolean atFrontOfQueue) {
		ensureHandler();
		Message message = handler.obtainMessage(wParam, task);
		if (atFrontOfQueue) {
			handler.sendMessageAtFrontOfQueue(message);
		}
		else {
			handler.sendMessage(message);
		}
		timber.log.Timber.d("THREAD_DEBUG: %s ADD MESSAGE", getName());
	}

	public void enqueueTimeout(int wParam, ServiceTask task, boolean immediate) {
		ensureHandler();
		// Removing the matching pending message first keeps a single timeout, which moves later on
		// each call.
		handler.removeMessages(wParam, task);
		Message message = handler.obtainMessage(wParam, task);
		if (immediate) {
			handler.sendMessage(message);
		}
		else {
			handler.sendMessageDelayed(message, 1000 * 60);
		}
		timber.log.Timber.d("THREAD_DEBUG: %s ADD TIMEOUT MESSAGE", getName());
	}

	void ensureHandler() {
		ownThread = this;
		if (handler == null)
			handler = new Handler(getLooper(), this);
	}

	public void terminate(int wParam, ServiceTask task) {
		ensureHandler();
		try {
			// Runs on the caller's thread, not the worker's; a thrown exception is only logged.
			task.getCallable().call();
		} catch (Exception e) {
			timber.log.Timber.d(e);
		}
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		timber.log.Timber.d("THREAD_DEBUG: %s TERMINATE (terminate)", getName());
		quitThread();
	}

	@Override
	public boolean handleMessage(Message msg) {
		timber.log.Timber.d("THREAD_DEBUG: %s EXECUTE MESSAGE", getName());

		ServiceTask task = (ServiceTask) msg.obj;
		final Callable<CommandResult> userTask = task.getCallable();
		// If the call throws, this empty CommandResult is still posted, so a result is posted for
		// every task run.
		CommandResult result = new CommandResult();

		try {
			result = userTask.call();
		} catch (Exception e) {
			timber.log.Timber.d(e);
		}
		org.greenrobot.eventbus.EventBus.getDefault().post(new Envelope(task.getRequestId(), task.getObjectNumber(), result));
		if (task.isTerminate()) {
			if (handler != null)
				handler.removeCallbacksAndMessages(null);
			timber.log.Timber.d("THREAD_DEBUG: %s TERMINATE (handleMessage)", getName());
			quitThread();
		}
		else if (task.isRepeat()) {
			// Queued at the back, so requests that arrived in the meantime run first.
			if (ownThread != null && !ownThread.isInterrupted())
				enqueue(task.getRequestId(), task, false);
		}

		return true;
	}

	@Override
	public synchronized void start() {
		super.start();
		timber.log.Timber.v("%s START", getName());
	}
}
