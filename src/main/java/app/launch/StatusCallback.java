/*
 * A callback for step results, with a separate call for completion.
 */
package app.launch;

public interface StatusCallback {
    void onResult(String currentStep);

    void onComplete();
}
