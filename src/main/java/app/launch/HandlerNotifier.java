/*
 * Relays each progress step to SecurityGate's handler as message code 2000 carrying the step text.
 * On completion it logs a line and stops the SecurityGate session.
 */
package app.launch;

import android.os.Message;

import com.pririra.util.PririraLog;
import com.pririra.util.ResourceUtil;

public final class HandlerNotifier implements StatusCallback {

    @Override
    public void onResult(String currentStep) {
        // If no handler is set, the step is dropped without logging.
        if (SecurityGate.getHandler() != null) {
            Message msg = new Message();
            msg.what = 2000;
            msg.obj = currentStep;
            SecurityGate.getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onComplete() {
        PririraLog.i(ResourceUtil.decodeString(""),
                RootDetector.unmaskStringAlt(""));
        SecurityGate.stopSession();
    }
}
