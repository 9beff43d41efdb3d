/*
 * Describes an application error as a type, a numeric code, a text description and an optional
 * cause. Nested holder classes keep shared preset instances made by the private factories, with
 * codes in the 1000s for GeneralErrors, 2000s for DatabaseErrors, 3000s for NetworkErrors and
 * 4000s for ServerErrors. Static mappers turn an HTTP failure response, a server error code or a
 * database exception into one of these presets. create copies a preset when a cause must be
 * attached. Equality rests on type and code alone, so such copies still equal their preset.
 */
package com.minonia.kraken.models;

import android.util.Log;

import retrofit2.Response;

import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorModel extends ResponseModel {
	public final static String APP_SECRET_PERSISTENCE_FAILURE = "Unable to set PIN, please try again.";
	public final static String AUTH_FAILURE = "Authorization failed. Try logging in again.";
	public final static String BAD_OTP_FAILURE = "Generated OTPs aren't valid. Try re-installing the app.";
	public final static String NETWORK_FAILURE = "Network failed. Check your network settings.";
	public final static String OTP_GENERATION_FAILURE = "Failed to generate OTP, we will close the app, please re-launch and try again";
	public final static String OTP_GENERATION_FAILURE_IOS = "Failed to generate OTP, please close the app, re-launch and try again";
	public final static String OTP_SYNC_FAILURE = "Failed to sync OTP. Generated OTPs may not work properly.";
	public final static String PROVISIONING_FAILED = "Something went wrong, please login again.";
	public final static String SERVER_FAILURE = "Server issue. Try after some time.";
	/**
	 * Both stay null when the one- or two-argument constructor is used.
	 */
	private ErrorType type;
	private Throwable throwable;


	public final static class ServerErrors {
		public final static ErrorModel BAD_OTP = serverEx(4001, "OTP isn't valid");
		public final static ErrorModel UNKNOWN = serverEx(4002, "unknown server error occurred");
		public final static ErrorModel INVALID_REFRESH_TOKEN_EXPIRY = generalEx(4003,
				"invalid refresh token response. Either not received or 0.");
	}

	public final static class NetworkErrors {
		public final static ErrorModel UNAUTHORIZED = networkEx(3001, "unauthorized client");
		public final static ErrorModel CLIENT_ERROR = networkEx(3002, "request contains bad syntax or cannot be fulfilled");
		public final static ErrorModel SERVER_ERROR = networkEx(3003, "server failed to fulfill an apparently valid request");
		public final static ErrorModel NETWORK = networkEx(3004, "network failed");
		public final static ErrorModel UNEXPECTED = networkEx(3005, "unexpected error encountered");
	}

	public final static class DatabaseErrors {
		public final static ErrorModel UNSUPPORTED_OPERATION = databaseEx(2001, "unsupported operation attempted on database");
		public final static ErrorModel CONSTRAINT_ERROR = databaseEx(2002, "database constraint violated");
		public final static ErrorModel DISK_IO_ERROR = databaseEx(2003, "IO error while accessing database file");
		public final static ErrorModel OTHER = databaseEx(2004, "other database error occurred");
		public final static ErrorModel NO_RECORD_FOUND = databaseEx(2005, "no record found in the database");
	}

	public final static class GeneralErrors {
		public final static ErrorModel ACCESS_TOKEN_EXPIRED = generalEx(1001, "Access token has expired.");
	}

	public enum ErrorType {DATABASE, NETWORK, SERVER, GENERAL}
	private int errorCode;
	private String errorDescription;


	/**
	 * Sets only the description, so type stays null and errorCode stays 0.
	 */
	public ErrorModel(String errorMessage) {
		this.errorDescription = errorMessage;
	}

	public ErrorModel(ErrorType type, int errorCode, String errorDescription, Throwable throwable) {
		this.type = type;
		this.throwable = throwable;
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public ErrorModel(int errorCode, String errorDescription) {
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public static ErrorModel create(ErrorModel error, Throwable throwable) {
		// Copies type, code and description from the given preset and attaches the cause; the
		// result equals the preset because equals ignores the cause.
		return new ErrorModel(error.type, error.errorCode, error.errorDescription, throwable);
	}

	private static ErrorModel generalEx(int errorCode, String errorDescription) {
		return new ErrorModel(ErrorType.GENERAL, errorCode, errorDescription, null);
	}

	private static ErrorModel databaseEx(int errorCode, String errorDescription) {
		return new ErrorModel(ErrorType.DATABASE, errorCode, errorDescription, null);
	}

	private static ErrorModel networkEx(int errorCode, String errorDescription) {
		return new ErrorModel(ErrorType.NETWORK, errorCode, errorDescription, null);
	}

	private static ErrorModel serverEx(int errorCode, String errorDescription) {
		return new ErrorModel(ErrorType.SERVER, errorCode, errorDescription, null);
	}

	/**
	 * Expects an error body shaped like {"errors":[{"code":..,"description":..}]} and reads only
	 * the first entry. For example, code BFF1003 yields a copy of BAD_OTP whose description reads
	 * "Server ErrorCode : BFF1003 Server Description : " followed by the server's text. If there
	 * is no error body, or reading or JSON parsing fails (an empty errors array included), it
	 * falls back to mapping the HTTP status.
	 */
	public static ErrorModel parseNetworkError(Response<?> response) {
		try {
			ResponseBody errorBody = response.errorBody();
			if (errorBody != null) {
				// string() consumes the body, which OkHttp lets a caller read only once.
				JSONObject jError = (JSONObject) new JSONObject(errorBody.string()).getJSONArray("errors").get(0);
				String errorCode = jError.getString("code");
				// A copy, so the shared constant keeps its own description.
				ErrorModel errorModel = create(mapServerError(errorCode), null);
				errorModel.setErrorDescription("Server ErrorCode : " + errorCode + " Server Description : " + jError.getString("description"));
				return errorModel;
			}

		} catch (JSONException | IOException e) {
			// The failure is only logged, and control continues to the status-code fallback below.
			Log.e("ErrorModel : parsing errorBody failed ", e.getMessage());
		}
		return ErrorModel.mapNetworkError(response.code());
	}

	public static ErrorModel mapNetworkError(int httpCode) {
		// 401 is tested before the 4xx range, so it takes precedence: 401 gives UNAUTHORIZED, 404
		// gives CLIENT_ERROR, 503 gives SERVER_ERROR, and anything else, such as 302, gives
		// UNEXPECTED. NETWORK is never returned here.
		if (httpCode == 401)
			return NetworkErrors.UNAUTHORIZED;
		else if (httpCode >= 400 && httpCode < 500)
			return NetworkErrors.CLIENT_ERROR;
		else if (httpCode >= 500 && httpCode < 600)
			return NetworkErrors.SERVER_ERROR;
		else return NetworkErrors.UNEXPECTED;

	}

	public static ErrorModel mapServerError(String syncServerError) {
		// Exact, case-sensitive match, so any other code, such as bff1003, gives UNKNOWN.
		if (syncServerError.equals("BFF1003"))
			return ServerErrors.BAD_OTP;

		// If error code doesn't match, returning unknown server error.
		return ServerErrors.UNKNOWN;

	}

	public static ErrorModel mapDBErrors(Exception e) {
		try {
			// Matches by substring on the simple class name of the wrapped cause, not of e itself.
			// For example, an exception whose cause is SQLiteDiskIOException gives DISK_IO_ERROR.
			// A null cause makes getClass() throw, which the catch turns into OTHER.
			// NO_RECORD_FOUND is never returned here.
			String cause = e.getCause().getClass().getSimpleName();
			if (cause.contains("SQLiteConstraintException"))
				return DatabaseErrors.CONSTRAINT_ERROR;
			else if (cause.contains("UnsupportedOperationException"))
				return DatabaseErrors.UNSUPPORTED_OPERATION;
			else if (cause.contains("SQLiteDiskIOException"))
				return DatabaseErrors.DISK_IO_ERROR;
			else return DatabaseErrors.OTHER;
		} catch (Exception ex) {
			return DatabaseErrors.OTHER;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ErrorModel))
			return false;
		ErrorModel error = (ErrorModel) o;
		// Description and throwable are ignored, so a preset equals every copy that create makes
		// of it.
		return this.type == error.type && this.errorCode == error.errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getErrorDescription() {
		return this.errorDescription;
	}

	public Throwable getThrowable() {
		return this.throwable;
	}

	public ErrorType getType() {
		return this.type;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal errors share a hash; the type may be
		// null.
		return Objects.hashCode(this.type) * this.errorCode;
	}

	/**
	 * Changes the object in place; if called on a preset, the new text shows wherever that preset
	 * is used.
	 */
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
