package com.ixtenix.felis.usersupport.dialog

import androidx.fragment.app.DialogFragment
import com.ixtenix.felis.core.config.Config
import usersupport.UserSupportRepository

/** The user-support dialog (navigation's UserSupportDialog); the activity's user-support host gives it these. */
class UserSupportDialogFragment : DialogFragment() {
    lateinit var config: Config
    lateinit var repository: UserSupportRepository
}
