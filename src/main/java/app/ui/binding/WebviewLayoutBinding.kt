package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.viewbinding.ViewBinding
import com.ixtenix.talkinggingerplayground.R

/**
 * The views of R.layout.webview_layout: the page and its close button.
 */
class WebviewLayoutBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val webviewItem: WebView,
    @JvmField val webviewButtonClose: ImageButton,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WebviewLayoutBinding {
            val root = inflater.inflate(R.layout.webview_layout, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return WebviewLayoutBinding(root, root.requireViewById(R.id.webview_item), root.requireViewById(R.id.webview_button_close))
        }
    }
}
