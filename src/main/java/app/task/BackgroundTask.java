package app.task;

import app.executor.TaskExecutor;

import java.util.concurrent.Future;

/**
 * run a {@link BackgroundTask}
 *
 * <pre><code>
 * new BackgroundTask() {
 *      @Override
 *      public void run(){ // runs in a worker thread
 *          // long running work here
 *      }
 * }.execute();
 * </code></pre>
 */
public abstract class BackgroundTask implements Runnable {
    private Future future;

    public final void execute() {
        // The Future is kept so cancel can interrupt the running task.
        future = TaskExecutor.getInstance().submit(this);
    }

    public void cancel(){
        // Must follow execute; before that, future is null.
        future.cancel(true);
    }
}
