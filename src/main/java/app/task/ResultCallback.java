/*
 * Receives a task's outcome: a response model on success or an error model on failure.
 */
package app.task;

import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;

public interface ResultCallback {
    <T extends ResponseModel> void onSuccess(T response);
    <T extends ErrorModel> void onError(T error);
}
