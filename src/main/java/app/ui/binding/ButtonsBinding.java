/*
 * View binding over a LinearLayout root. getRoot returns the root stored by the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import androidx.viewbinding.ViewBinding;

public final class ButtonsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * Only root is stored; the two buttons, the space, the nested layout and the two text views
     * are not kept in any field.
     */
    public ButtonsBinding(
            @NonNull LinearLayout root,
            @NonNull AppCompatButton rootButto,
            @NonNull AppCompatButton alterButtonE,
            @NonNull Space space,
            @NonNull LinearLayout vieMergd,
            @NonNull TextView titSubl,
            @NonNull TextView titlView) {
        this.root = root;

    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

}
