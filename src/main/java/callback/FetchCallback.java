package callback;

/**
 * The answer of a fetch from the maker's server: the model, or an error message.
 */
public interface FetchCallback<T> {
    void onSuccess(T response);

    void onError(String error);
}
