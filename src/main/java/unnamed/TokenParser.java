package unnamed;

/**
 * Reads the token of a successful login; an empty token means the login failed.
 */
class TokenParser {
    static TokenInfo parse(String token) {
        if (NetworkTypeChecker.isBlank(token)) {
            return new TokenInfo(-10801002, null);
        }
        return new TokenInfo(0, token.trim());
    }
}
