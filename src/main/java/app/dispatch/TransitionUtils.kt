/*
 * Holds a no-op transition implementation and one created reflectively from ImplLoader, plus
 * helpers over shared-element maps and view lists.
 */
package app.dispatch

import android.view.View
import androidx.collection.ArrayMap
import transition.ImplLoader
import kotlin.collections.firstOrNull

object TransitionUtils {
    val NOJOE: TransitionImpl = NoOpTransitionImpl()

    // Loaded reflectively; null when the implementation cannot be created.
    val REFLECFIEDJOE: TransitionImpl?

    init {
        var impl: TransitionImpl?
        try {
            val implClass = ImplLoader::class.java
            // Any Exception from the constructor or the cast leaves REFLECFIEDJOE null instead of
            // failing object initialization.
            impl = implClass.getDeclaredConstructor()
                .newInstance() as TransitionImpl
        } catch (e: Exception) {
            impl = null
        }
        REFLECFIEDJOE = impl
    }

    fun collectSharedElements(
        inFragment: SupportFragment, outFragment: SupportFragment,
        isFirstOutEdge: Boolean,
        sharedElements: ArrayMap<String, View>, isBack: Boolean
    ) {
        // isFirstOutEdge selects the outgoing fragment's enter callback, otherwise the incoming
        // fragment's; nothing is done when that callback is null.
        val enterCallback = if (isFirstOutEdge) {
            outFragment.enterTransitionCallback
        } else {
            inFragment.enterTransitionCallback
        }
        if (enterCallback != null) {
            val names: MutableList<View?> = ArrayList<View?>(sharedElements.size)
            val values: MutableCollection<View> = sharedElements.values
            for (`val` in values) {
                names.add(`val`)
            }
            val keys: MutableList<String?> = ArrayList<String?>(sharedElements.size)
            val keysi: MutableSet<String> = sharedElements.keys
            for (`val` in keysi) {
                keys.add(`val`)
            }
        }
    }

    /**
     * Returns the first key, in the map's iteration order, whose value equals the given value, or
     * null if none does. For example, if both a and c map to x, the result for x is whichever of
     * them the map iterates first.
     */
    fun findKeyForValue(outSharedElements: ArrayMap<String, String>, value: String): String? {
        val aliases: MutableMap<String, String> = LinkedHashMap<String, String>()
        val entries: MutableSet<MutableMap.MutableEntry<String, String>> =
            outSharedElements.entries
        for (`val` in entries) {
            if (`val`.value == value) {
                aliases.put(`val`.key, `val`.value)
            }
        }
        val s: MutableList<String> = ArrayList<String>(aliases.size)
        for (`val` in aliases.entries) {
            s.add(`val`.key)
        }
        return s.firstOrNull()
    }

    /**
     * Applies the same visibility to every view in list order; an empty list changes nothing.
     */
    fun setVisibilityAll(views: List<View>, visibility: Int) {
        for (view in views) {
            view.setVisibility(visibility)
        }
    }
}
