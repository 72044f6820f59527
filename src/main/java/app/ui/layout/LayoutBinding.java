/*
 * View binding that keeps the root FrameLayout of a layout and hands it back from getRoot.
 */
package app.ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;

import androidx.viewbinding.ViewBinding;

public final class LayoutBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    /**
     * The caller passes the root and five child views, all marked non-null; getRoot returns the
     * root given here.
     */
    public LayoutBinding(@NonNull FrameLayout root,
                         @NonNull AppCompatButton continueWithGoogle,
                         @NonNull AppCompatButton continueWithFacebook,
                         @NonNull Barrier barrier,
                         @NonNull ImageView logo,
                         @NonNull TextView welcomeText) {

        this.root = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
