/*
 * View binding whose root is a single progress bar. The constructor stores its first argument and
 * ignores the second, so getRoot returns that bar.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class ProgressBinding implements ViewBinding {
    @NonNull
    public final ProgressBar customproghar;

    public ProgressBinding(@NonNull ProgressBar root, @NonNull ProgressBar child) {
        this.customproghar = root;

    }

    @NonNull
    @Override
    public View getRoot() {
        return customproghar;
    }
}
