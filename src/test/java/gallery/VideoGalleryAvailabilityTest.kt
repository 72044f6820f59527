package gallery

import androidx.fragment.app.FragmentActivity
import backend.Backend
import android.widget.FrameLayout
import listener.VideoGalleryListener
import navigation.NavigationProvider
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import start.StartRunner
import testing.markOnline

@RunWith(StartRunner::class)
class VideoGalleryAvailabilityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    /**
     * J28: the first check always reports; once the stand-in's config names a web gallery ("vGU", o7internal in it),
     * the web view gallery can open it and the game hears that the gallery is available.
     */
    @Test
    fun configGalleryUrlIsReportedAvailable() {
        // Online, so the start fetches the stand-in's config once the app is in the foreground.
        markOnline()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The activity hosts the navigation as the game activity does, so the web gallery's screen is reachable.
        val container = FrameLayout(activity)
        activity.setContentView(container)
        NavigationProvider.get(activity).attachContainer(container, null)
        val heard = mutableListOf<Boolean>()
        VideoGallery.observeEvents(activity, activity, object : VideoGalleryListener {
            override fun onAvailableChanged(available: Boolean) {
                heard += available
            }
        })

        var turns = 0
        while (heard.lastOrNull() != true && turns++ < 200) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }

        assertEquals(true, heard.last())
    }
}
