package unnamed;

/**
 * Outcome of an HttpClientTools request: 0 and the body on success, otherwise an error code and
 * a description.
 */
public class HttpResponse2 {
    private final int code;
    private final String body;

    public HttpResponse2(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String toString() {
        return "code=" + code + ", body=" + body;
    }
}
