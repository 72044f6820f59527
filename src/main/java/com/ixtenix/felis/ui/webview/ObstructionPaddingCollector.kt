/*
 * Applies each emitted safe area as padding on the fragment's content container, so the page is
 * inset from obstructed display edges; each emission replaces all four values.
 */
package com.ixtenix.felis.ui.webview

import kotlinx.coroutines.flow.FlowCollector
import obstructions.DisplayObstructions

class ObstructionPaddingCollector(
    private val fragment: WebViewFragment,
) : FlowCollector<DisplayObstructions.SafeArea> {

    override suspend fun emit(safeArea: DisplayObstructions.SafeArea) {
        fragment.fragmentBinding.contentContainer.setPadding(
            safeArea.left,
            safeArea.top,
            safeArea.right,
            safeArea.bottom,
        )
    }
}
