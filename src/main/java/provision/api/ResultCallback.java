/*
 * Receives an outcome: onError with an ErrorModel subtype, or onSuccess with a ResponseModel
 * subtype.
 */
package provision.api;

import com.minonia.kraken.models.ErrorModel;
import com.minonia.kraken.models.ResponseModel;

public interface ResultCallback {
    <T extends ErrorModel> void onError(T error);
    <T extends ResponseModel> void onSuccess(T response);
}
