package com.ixtenix.felis.navigation.impl

import app.dispatch.SupportFragment

/**
 * Has no behaviour of its own beyond SupportFragment.
 */
class StartDestinationFragment : SupportFragment()
