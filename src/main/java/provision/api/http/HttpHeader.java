package provision.api.http;

/**
 * Names of the HTTP headers the provisioning client sets; toString gives the header name.
 */
public enum HttpHeader {
    CONTENT_TYPE("Content-Type"),
    ACCEPT_ENCODING("Accept-Encoding"),
    AUTHORIZATION("Authorization");

    private final String name;

    HttpHeader(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
