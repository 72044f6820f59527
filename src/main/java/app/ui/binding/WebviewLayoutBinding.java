/*
 * Holds the three views of the WebView layout: inflate inflates it, optionally adds it to the
 * parent, finds the page and close button by id and hands all three to the constructor, and
 * getRoot returns the frame.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ixtenix.talkinggingerplayground.R;

import androidx.viewbinding.ViewBinding;

/**
 * The views of R.layout.webview_layout: the page and its close button.
 */
public final class WebviewLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final WebView webviewItem;

    @NonNull
    public final ImageButton webviewButtonClose;

    public WebviewLayoutBinding(@NonNull FrameLayout root, @NonNull WebView webviewItem, @NonNull ImageButton webviewButtonClose) {
        this.root = root;
        this.webviewItem = webviewItem;
        this.webviewButtonClose = webviewButtonClose;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /** Inflates R.layout.webview_layout and binds its views. */
    @NonNull
    public static WebviewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false still lets it supply layout params; attaching happens by
        // hand below.
        View root = inflater.inflate(R.layout.webview_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
        return new WebviewLayoutBinding((FrameLayout) root, root.findViewById(R.id.webview_item),
                root.findViewById(R.id.webview_button_close));
    }
}
