/*
 * Implementors write only the three short names; the default methods send each parent method to
 * its short form, so both paths reach the same code.
 */
package callback;

/**
 * An app.feedback.Callback written with the names the button preparers use: onStart for
 * onStarted, onSkipped for onCancelled and onFailure for onError.
 */
public interface Callback<V> extends app.feedback.Callback<V> {

    void onStart();

    void onSkipped();

    void onFailure(Exception e);

    @Override
    default void onStarted() {
        onStart();
    }

    @Override
    default void onCancelled() {
        onSkipped();
    }

    @Override
    default void onError(Exception e) {
        onFailure(e);
    }
}
