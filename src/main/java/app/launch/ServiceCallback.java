/*
 * WebNavigationClient calls onStart when a page starts loading and onFinish when it is done.
 */
package app.launch;

public interface ServiceCallback {
    void onStart();

    void onFinish();
}
