package app.task;

import static org.junit.Assert.assertNotNull;

import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects what tasks report from their worker threads, in order.
 */
public class TaskResult implements ResultCallback {
    private final BlockingQueue<ResponseModel> reports = new LinkedBlockingQueue<>();

    @Override
    public <T extends ResponseModel> void onSuccess(T response) {
        reports.add(response);
    }

    @Override
    public <T extends ErrorModel> void onError(T error) {
        reports.add(error);
    }

    /** Waits for the next report. */
    @SuppressWarnings("unchecked")
    public <T extends ResponseModel> T next() throws InterruptedException {
        ResponseModel report = reports.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing reported", report);
        return (T) report;
    }

    /** True when nothing is reported within the given time. */
    public boolean none(long millis) throws InterruptedException {
        return reports.poll(millis, TimeUnit.MILLISECONDS) == null;
    }

    /** Runs the task and waits for its report. */
    public static <T extends ResponseModel> T run(BackgroundTask task, TaskResult result) throws InterruptedException {
        task.execute();
        return result.next();
    }
}
