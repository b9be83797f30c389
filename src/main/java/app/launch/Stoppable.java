/*
 * A one-method stop hook; SecurityGate calls it when ending a session.
 */
package app.launch;

public interface Stoppable {
    void stop();
}
