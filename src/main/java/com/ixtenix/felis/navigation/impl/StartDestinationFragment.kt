package com.ixtenix.felis.navigation.impl

import androidx.fragment.app.Fragment

/**
 * Has no behaviour of its own beyond Fragment.
 */
class StartDestinationFragment : Fragment()
