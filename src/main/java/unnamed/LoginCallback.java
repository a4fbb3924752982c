package unnamed;

/**
 * Result of a login request. onFailure gets a plain message, while onSuccess and onExists (code
 * 104, the account already exists) get the ServerResponse.
 */
public interface LoginCallback {
    void onSuccess(ServerResponse response);

    void onFailure(String result);

    void onExists(ServerResponse response);
}
