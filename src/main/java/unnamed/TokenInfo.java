package unnamed;

/**
 * A login token read by TokenParser: code 0 and the session, or the error code.
 */
class TokenInfo {
    final int code;
    final String value;

    TokenInfo(int code, String value) {
        this.code = code;
        this.value = value;
    }
}
