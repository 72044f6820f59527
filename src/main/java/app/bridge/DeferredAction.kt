/*
 * Holds one invokable that switches on an integer kind to one of nine branches. Every branch
 * except kind 5 casts the stored target to a fixed type and does one small job: sending two engine
 * messages, checking the package name, building a URI matcher, scanning a cache directory, reading
 * a signature string, creating a session component, testing a loading-screen condition, completing
 * a splash-ad deferred, or showing a confirmation dialog. Because target is typed Any, the caller
 * must pair each kind with the matching target type, or the cast throws ClassCastException. The
 * result type differs by branch: Unit, Boolean, UriMatcher, Set, String? or a nullable component.
 */
package app.bridge

import analytics.appsflyer.AppsFlyerExternalEventTracker
import app.core.ServiceFactory
import app.errorreporting.SessionComponentImpl
import app.loadingscreen.GlobalLoadingScreenProvider
import app.services2.AppServices
import app.signature.DefaultSigner
import app.lornetia.LorneTiaAds
import app.lornetia.LorneTiaLog
import com.ixtenix.felis.billing.api.BillingDelegate
import com.ixtenix.felis.core.info.CommonDataContentProvider
import com.ixtenix.felis.core.networking.cache.FileStorageCache
import com.ixtenix.felis.userstate.UserStateController
import com.ixtenix.talkinggingerplayground.R
import felis.services.ServiceLocator
import storage.cache.LastModifiedComparator
import android.content.UriMatcher

// Runs one of several deferred callbacks, chosen by [kind], against [target].
class DeferredAction(val target: Any, val kind: Int) :
    Function0<Any?> {
    /**
     * Any kind outside 0..7, negatives included, falls to the else branch, so it needs a
     * UserStateController target.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            var target = target as IxbeVanBindingImpl
            // Both messages go to NativeInterface with empty payloads: the cancel notice first,
            // then the closed state.
            target.engineMessenger.sendMessage(
                "NativeInterface",
                "_NativeDialogCancelled",
                ""
            )
            target.engineMessenger.sendMessage(
                "NativeInterface",
                "SetIxbeVanClosed",
                ""
            )
            Unit
        }
        1 -> {
            val target = target as AppsFlyerExternalEventTracker
            // The result is a Boolean, true only when the package name contains the com.ixtenix.
            // prefix.
            target.context.packageName.contains("com.ixtenix.")
        }
        2 -> {
            val target = target as CommonDataContentProvider
            val authority: String = target.context!!.packageName.let {
                CommonDataContentProvider.getAuthority(
                    it
                )
            }
            UriMatcher(-1).apply {
                addURI(authority, "data", 1)
                addURI(authority, "data/#", 2)
            }
        }
        3 -> {
            val target = target as FileStorageCache
            val keys: MutableSet<String> = mutableSetOf()
            // listFiles returns null for a missing or unreadable directory; in that case an empty
            // set comes back and totalSize stays unchanged.
            val files =
                target.directory.get().listFiles()
            if (files != null) {
                if (files.size > 1) {
                    // mutableSetOf keeps insertion order, so the returned keys follow the
                    // comparator's ordering.
                    files.sortWith(
                        LastModifiedComparator()
                    )
                }
                for (file in files) {
                    val key = file.name
                    // The metadata file and any .temp file are neither counted nor returned.
                    if (key != "StorageCacheMetadata" && !key.endsWith(
                            ".temp"
                        )
                    ) {
                        // Lengths are added on top of the current totalSize rather than to a fresh
                        // sum.
                        target.totalSize += file.length()
                        keys.add(key)
                    }
                }
            }
            keys
        }
        4 -> {
            val target = target as DefaultSigner
            target.getStringOrNull(R.string.felis_signature_magic)
        }
        5 -> {
            runCatching {
                // This branch ignores target; any exception from the constructor gives null
                // instead of propagating.
                SessionComponentImpl(AppServices.instance, null)
            }.getOrNull()
        }
        6 -> {
            val target = target as GlobalLoadingScreenProvider
            // The && checks short-circuit left to right, so the repository is read only when the
            // session is initialized and billing is set.
            ServiceLocator.getSession().isInitialized() && BillingDelegate.billing != null && !target.repository.get().isRestored()
        }
        7 -> {
            var target = target as LorneTiaAds
            LorneTiaLog.log("Splash ad loaded")
            // Clearing the field after completion means a second invoke only logs.
            target.splashAdDeferred?.let {
                it.complete(Unit)
                target.splashAdDeferred = null
            }
            Unit
        }
        else -> {
            val target = target as UserStateController
            val activity = target.activity
            val onPositive = ServiceFactory(target, 12)
            target.run {
                showConfirmationDialog(
                    activity,
                    156,
                    R.string.fls_user_state_clean_data_final_title,
                    R.string.fls_user_state_clean_data_final_content,
                    onPositive
                )
            }
            Unit
        }
    }
}
