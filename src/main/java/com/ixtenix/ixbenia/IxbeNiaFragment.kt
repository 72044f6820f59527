/*
 * Hosts the shared IxbeNiaView singleton's layout and acts as the navigation back handler once its
 * view exists. A back press on an open view that is not already closing hides the banner, messages
 * the plugin to close, updates its state and marks it closed; every path returns false.
 */
package com.ixtenix.ixbenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixtenix.engine.ixbenia.IxbeNiaPlugin
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.talkinggingerplayground.R
import gamewallcore.IxbeNiaView
import gamewallutil.StateUtils
import app.navigation.NavigationUtils.findNavigation

class IxbeNiaFragment : Fragment(R.layout.gw_main_view), Navigation.BackHandler {
    override fun onBackPressed(): Boolean {
        val ixbeNiaView = IxbeNiaView.instance
        val result = false

        if (!ixbeNiaView.isOpen()) {
            return false
        }

        // Skips the close steps while a close is already under way, so they are not sent twice.
        if (IxbeNiaView.closing) {
            return false
        }

        (IxbeNiaView.plugin as IxbeNiaPlugin).hideBanner()
        (IxbeNiaView.plugin as IxbeNiaPlugin).messenger.sendMessage("IxbeNiaPlugin", "CloseIxbeNia", "")
        StateUtils.setState(ixbeNiaView.state, true)
        ixbeNiaView.setOpen(false)
        return result
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The constructor's layout is never inflated; every instance of this fragment returns the
        // same singleton constraintLayout.
        val view = IxbeNiaView.instance.constraintLayout

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navigation = findNavigation(this)
        navigation.setBackHandlerFor(viewLifecycleOwner, this)
    }
}
