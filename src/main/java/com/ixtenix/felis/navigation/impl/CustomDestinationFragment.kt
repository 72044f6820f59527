/*
 * While this fragment's lifecycle lasts, it registers a back handler that returns true for every
 * back press.
 */
package com.ixtenix.felis.navigation.impl

import android.os.Bundle
import androidx.fragment.app.Fragment
import navigation.NavigationUtils

class CustomDestinationFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NavigationUtils.findNavigation(this).setBackHandlerFor(this) {
            true
        }
    }
}
