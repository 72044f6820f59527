/*
 * Contract shared by the galleries: canOpen answers whether a url fits, open shows it, and
 * isDestinationReachable asks navigation about a destination.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import navigation.Destination
import navigation.NavigationProvider

interface VideoGallery {

    fun isDestinationReachable(destination: Destination, activity: FragmentActivity) =
        NavigationProvider.get(activity).canNavigate(destination)

    fun canOpen(url: String): Boolean

    fun open(url: String, origin: String? = null, onExit: (String?) -> Unit = { /*ignore*/ }): Unit
}
