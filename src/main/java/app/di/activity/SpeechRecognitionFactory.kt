/*
 * Loads the single SpeechRecognition implementation through ServiceLoader, calls
 * load(hostActivity) on it through the Loadable interface, and returns it, or returns null when no
 * speech recognition is registered. Two or more registrations throw IllegalStateException once all
 * of them have been loaded.
 */
package app.di.activity

import app.backevent.TextFormatter
import app.dispatch.HostActivity
import com.ixtenix.felis.speechrecognition.SpeechRecognition
import dagger.internal.Factory
import java.util.ServiceLoader
import plugin.Loadable as Loader
import javax.inject.Provider

class SpeechRecognitionFactory(
    private val activityProvider: Provider<HostActivity>
) : Factory<SpeechRecognition?> {

    override fun get(): SpeechRecognition? {
        val hostActivity = activityProvider.get()
        val serviceList: ArrayList<Loader> = ArrayList()
        val serviceLoader =
            ServiceLoader.load(SpeechRecognition::class.java, SpeechRecognition::class.java.classLoader).iterator()
        while (serviceLoader.hasNext()) {
            // The nullable cast still throws ClassCastException for an implementation that is not
            // Loadable, and the !! on the next line requires the element to be non-null.
            val loader = serviceLoader.next() as Loader?
            loader!!.load(hostActivity)
            serviceList.add(loader)
        }
        if (serviceList.size > 1) {
            throw IllegalStateException(
                TextFormatter.format(
                    SpeechRecognition::class.java,
                    "Multiple implementations available when expecting only one for: '",
                    '\'')
            )
        }
        // With no registration this returns null, so callers must handle a missing
        // SpeechRecognition.
        return serviceList.firstOrNull() as SpeechRecognition?
    }
}
