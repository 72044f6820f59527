package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import viewbinding.ViewBinding;

/**
 * Keeps the root, the fragment container and the status title; the progress binding and last frame
 * are not stored.
 */
public final class FramesBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final FrameLayout mainFragmentContainer;

    @NonNull
    public final TextView requestStatusTitle;

    public FramesBinding(
            @NonNull FrameLayout root,
            @NonNull FrameLayout child,
            @NonNull TextView mergedChild,
            @NonNull ProgressBinding progressBinding,
            @NonNull FrameLayout subChild) {
        this.root = root;
        // The second argument becomes the fragment container and the third the status title, so
        // argument order matters.
        mainFragmentContainer = child;
        requestStatusTitle = mergedChild;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
