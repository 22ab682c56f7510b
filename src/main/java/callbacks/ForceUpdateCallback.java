package callbacks;

/**
 * The answer of ForceUpdateTask: the server's JSON text, or why there is none.
 */
public interface ForceUpdateCallback {
    void onFailure(String message);

    void onSuccess(String response);
}
