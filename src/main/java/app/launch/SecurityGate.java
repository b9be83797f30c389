/*
 * Puts a top and a bottom VARS bar on screen as overlay windows for one session and removes them
 * when the session ends. Only one gate is live at a time: handleIntent ends any earlier session,
 * then records itself in static fields that stopSession reads. The top bar gets a main-thread
 * Handler whose callback is handleMessage. setSession supplies the Stoppable that stopSession
 * stops last.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

import com.pririra.launcher.visualars.VARSBottomLayout;
import com.pririra.launcher.visualars.VARSTopLayout;

/** Shows the visual ARS bars as an overlay for one session and takes them down when it ends. */
public final class SecurityGate {
    /**
     * Null whenever no session is live; getHandler returns it as is.
     */
    private static Handler handler;
    private static SecurityGate current;

    private final Context context;
    private Stoppable session;
    private VARSTopLayout topLayout;
    private VARSBottomLayout bottomLayout;

    public SecurityGate(Context context) {
        this.context = context;
    }

    public void setSession(Stoppable session) {
        this.session = session;
    }

    public void handleIntent(Intent intent) {
        stopSession();
        current = this;
        topLayout = new VARSTopLayout(context);
        bottomLayout = new VARSBottomLayout(context);
        // The main looper makes handleMessage run on the UI thread, where the bar views must be
        // touched.
        handler = new Handler(Looper.getMainLooper(), this::handleMessage);
        topLayout.setHandler(handler);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(topLayout, overlayParams(Gravity.TOP));
        windowManager.addView(bottomLayout, overlayParams(Gravity.BOTTOM));
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void stopSession() {
        // The statics are cleared before teardown, so a second or nested call finds current null
        // and returns at once instead of removing the views twice.
        SecurityGate gate = current;
        current = null;
        handler = null;
        if (gate == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) gate.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(gate.topLayout);
        windowManager.removeView(gate.bottomLayout);
        gate.topLayout.release();
        gate.bottomLayout.release();
        if (gate.session != null) {
            gate.session.stop();
        }
    }

    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case VARSTopLayout.MSG_CLOSE:
                stopSession();
                break;
            case VARSTopLayout.MSG_PROGRESS:
                // An Integer progress becomes a fraction, e.g. 45 gives 0.45f.
                topLayout.setProgressFraction((Integer) msg.obj / 100.0f);
                break;
            case VARSTopLayout.MSG_VISIBILITY:
                topLayout.setControlsVisible((Boolean) msg.obj);
                break;
            // A message whose what is 2000 carries a String that becomes the bottom bar's text.
            case 2000:
                bottomLayout.setText((String) msg.obj);
                break;
            default:
                // False leaves unknown messages to the Handler itself; true marks the others as
                // handled.
                return false;
        }
        return true;
    }

    private static WindowManager.LayoutParams overlayParams(int gravity) {
        // From Android 8, apps targeting it must use TYPE_APPLICATION_OVERLAY; earlier versions
        // take TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Each bar gets full width and its own height. FLAG_NOT_FOCUSABLE keeps key input with the
        // window beneath, and the gravity pins the bar to the top or bottom edge.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }
}
