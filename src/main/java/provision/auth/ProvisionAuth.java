/*
 * Holds a bearer token and an optional expiry time in epoch milliseconds, and builds the
 * Authorization header value. A missing or zero expiry counts as expired.
 */
package provision.auth;

public class ProvisionAuth {
	private String token;
	private Long expiresAt;

	public ProvisionAuth(String token, Long expiresAt) {
		this.token = token;
		this.expiresAt = expiresAt;
	}

	private String getToken () {
		return this.token;
	};

	public String getAuthorizationHeader() {
		// A null token still yields a non-empty value, "Bearer null".
		return "Bearer " + this.getToken();
	};

	public boolean isExpired() {
		return expiresAt == null || expiresAt == 0 || expiresAt <= System.currentTimeMillis();
	};
}
