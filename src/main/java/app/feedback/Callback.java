/*
 * Receiver for an operation's start, its success with a result, its cancellation and its error.
 */
package app.feedback;

public interface Callback<V> {

    public void onStarted();
    public void onSuccess(V result);
    public void onCancelled();
    public void onError(Exception e);
}
