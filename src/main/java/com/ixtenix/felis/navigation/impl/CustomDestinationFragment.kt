package com.ixtenix.felis.navigation.impl

import android.os.Bundle
import app.dispatch.SupportFragment
import navtools.NavigationUtils

class CustomDestinationFragment : SupportFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The handler always returns true, so back presses are used up while this fragment is
        // shown.
        NavigationUtils.navigationFor(this).setBackHandlerFor(this) {
            true
        }
    }
}
