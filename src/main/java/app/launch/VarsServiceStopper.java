/*
 * The Stoppable that ends VARSService: it first removes the foreground notification, then stops
 * the service.
 */
package app.launch;

import com.pririra.launcher.visualars.VARSService;

public final class VarsServiceStopper implements Stoppable {
    private final VARSService service;

    public VarsServiceStopper(VARSService service) {
        this.service = service;
    }

    @Override
    public void stop() {
        service.stopForeground(true);
        service.stopSelf();
    }
}
