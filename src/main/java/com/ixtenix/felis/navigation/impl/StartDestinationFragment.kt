package com.ixtenix.felis.navigation.impl

import androidx.fragment.app.Fragment as SupportFragment

/**
 * Has no behaviour of its own beyond SupportFragment.
 */
class StartDestinationFragment : SupportFragment()
