package app.compliance.ui

import android.app.Activity
import app.systemui.FocusFreeDialog
import com.ixtenix.talkinggingerplayground.R

/**
 * Dialog with the compliance theme that shows the progress-indicator layout, set as its content at
 * construction.
 */
class ComplianceProgressDialog(activity: Activity): FocusFreeDialog(activity, R.style.Fls_CM_Theme) {

    init {
        setContentView(R.layout.fls_compliance_progress_indicator)
    }
}
