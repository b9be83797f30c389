/*
 * The service-side binder: run() answers with the result of AppIron's static native method.
 */
package com.ixvivia.appiron.android.binding;

import com.ixvivia.appiron.android.AppIron;
import com.ixvivia.appiron.android.service.AppIronService;
import com.ixvivia.appiron.android.service.IAppIronService;

public class AppIronServiceStub extends IAppIronService.Stub {
    public final AppIronService service;

    public AppIronServiceStub(AppIronService service) {
        this.service = service;
    }

    @Override
    public boolean run() {
        return AppIron.IIIIIiIiii();
    }
}
