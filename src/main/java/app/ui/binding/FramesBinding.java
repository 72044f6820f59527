package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ixtenix.talkinggingerplayground.R;

import androidx.viewbinding.ViewBinding;

/**
 * Keeps the root, the fragment container and the status title; the progress binding and last frame
 * are not stored (only its progress bar, as loadingView).
 */
public final class FramesBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final FrameLayout mainFragmentContainer;

    @NonNull
    public final TextView requestStatusTitle;

    @NonNull
    public final ProgressBar loadingView;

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
        loadingView = progressBinding.customproghar;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /** The container the screen's content is added to. */
    @NonNull
    public FrameLayout getContentContainer() {
        return mainFragmentContainer;
    }

    /** The message shown when the page fails to load. */
    @NonNull
    public TextView getErrorView() {
        return requestStatusTitle;
    }

    /** Inflates R.layout.frames and binds its views. */
    @NonNull
    public static FramesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.frames, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ProgressBar progress = root.findViewById(R.id.customproghar);
        return new FramesBinding((FrameLayout) root, root.findViewById(R.id.main_fragment_container),
                root.findViewById(R.id.request_status_title), new ProgressBinding(progress, progress),
                root.findViewById(R.id.last_frame));
    }
}
