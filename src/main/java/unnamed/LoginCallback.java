package unnamed;

/**
 * Result of a login request. onError gets a plain result string, while onSuccess and onFailure get
 * the ServerResponse.
 */
public interface LoginCallback {
    void onSuccess(ServerResponse response);

    void onError(String result);

    void onFailure(ServerResponse response);
}
