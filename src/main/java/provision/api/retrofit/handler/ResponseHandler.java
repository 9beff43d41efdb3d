/*
 * Declares no methods; the response handlers here implement it as a marker.
 */
package provision.api.retrofit.handler;

public interface ResponseHandler {
}
