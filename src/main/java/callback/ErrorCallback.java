/*
 * Reports a failure by passing the thrown error to onError.
 */
package callback;

public interface ErrorCallback {
    void onError(Throwable e);
}
