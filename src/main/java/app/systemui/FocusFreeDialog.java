package app.systemui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class FocusFreeDialog extends Dialog {

    public FocusFreeDialog(Context context) {
        super(context);
    }

    public FocusFreeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Keeps the window unfocusable while it is set up and shown, then lets it take focus again.
     */
    @Override
    public void show() {
        Window win = getWindow();
        // Set before the window is set up and shown, so it first appears without taking focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowHelper.setupWindowEdgeToEdge(win, win.getDecorView());
        super.show();
        // Cleared only after super.show() has added the window, so later input can focus it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
