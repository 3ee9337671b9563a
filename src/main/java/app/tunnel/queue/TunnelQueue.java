/*
 * Runs batches of tunnel items in order, starting the next batch only after the current one
 * reports its id through onStep. Each batch gets an id that grows by one each time. The running
 * batch stays in the pending list until it finishes, and a batch queued with first set goes in at
 * index 0 and runs next.
 */
package app.tunnel.queue;

import app.dorvotia.codes.DorvoTiaCommunication;
import app.command.task.CommandCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TunnelQueue extends StepCallback {
    private List<QueuedItem> pending = new ArrayList<>();
    private boolean running = false;
    private int runningId = 0;
    private DorvoTiaCommunication connection;
    private int nextId = 1;

    public TunnelQueue(DorvoTiaCommunication conn) {
        connection = conn;
    }

    private void removeById(int id) {
        for (int i = 0; i < pending.size(); i++) {
            if (pending.get(i).id == id) {
                pending.remove(i);
                break;  // found item
            }
        }
    }

    /**
     * Called with immediate false from enqueue, where it starts a batch only when none is running.
     * Called with immediate true from onStep, where it starts the next batch at once. An empty
     * list clears running.
     */
    private void runNext(boolean immediate) {
        if (!running || immediate) {
            Iterator<QueuedItem> iter = pending.iterator();
            if (iter.hasNext()) {
                QueuedItem cmd = iter.next();
                running = true;
                runningId = cmd.id;
                (new TunnelSendTask(connection, cmd.items, cmd.callback, cmd.id, this)).start();
            } else {
                running = false;
            }
        }
    }

    @Override
    public void onStep(int id) {
        // Ignores reports from batches that are no longer the running one, such as a batch started
        // before clear.
        if (id != runningId) {
            return;
        }
        // Removed by id rather than from the head, since front insertions may have moved the
        // running batch away from index 0.
        removeById(id);
        runNext(true);
    }

    /**
     * After clear, a task that is still running may still call onStep. Once another batch has
     * started, that call is ignored because its id is no longer the running one.
     */
    public void clear() {
        pending.clear();
        running = false;
    }

    public void enqueueBack(List<TunnelItem> items, CommandCallback callback) {
        enqueue(items, callback, false);
    }

    public void enqueue(List<TunnelItem> items, CommandCallback callback, boolean first) {
        if (first) {
            pending.add(0, new QueuedItem(nextId++, items, callback));
        } else {
            pending.add(new QueuedItem(nextId++, items, callback));
        }
        runNext(false);
    }


    private class QueuedItem {
        private int id;
        private List<TunnelItem> items;
        private CommandCallback callback;

        public QueuedItem(int id, List<TunnelItem> items, CommandCallback callback) {
            this.id = id;
            this.items = items;
            this.callback = callback;
        }
    }
}
