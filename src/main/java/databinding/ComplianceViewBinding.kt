package databinding

import android.widget.FrameLayout

/** Views of R.layout.fls_compliance_webview: the root frame is also the WebView's container. */
class ComplianceViewBinding(val root: FrameLayout, val container: FrameLayout)
