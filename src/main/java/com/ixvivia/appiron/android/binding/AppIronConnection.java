/*
 * Receives Android's binding callbacks for AppIronService and pushes the binder interface and the
 * bound flag into an AppIron instance through its static setters.
 */
package com.ixvivia.appiron.android.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixvivia.appiron.android.AppIron;
import com.ixvivia.appiron.android.service.IAppIronService;

public class AppIronConnection implements ServiceConnection {
    public final AppIron iron;

    public AppIronConnection(AppIron iron) {
        this.iron = iron;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        // The service is stored before the volatile bound write, so a thread that sees bound as
        // true also sees this reference.
        AppIron.setService(iron, IAppIronService.Stub.asInterface(binder));
        AppIron.setBound(iron, true);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only the flag is cleared; the previous service reference stays in AppIron.
        AppIron.setBound(iron, false);
    }
}
