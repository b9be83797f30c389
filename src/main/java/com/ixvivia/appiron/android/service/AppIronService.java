/*
 * A bound Service that returns the same binder object to every client; the binder is created
 * together with the service.
 */
package com.ixvivia.appiron.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixvivia.appiron.android.binding.AppIronServiceStub;

public class AppIronService extends Service {

    private final IAppIronService.Stub binder = new AppIronServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
