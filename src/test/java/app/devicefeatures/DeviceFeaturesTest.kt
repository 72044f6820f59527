/*
 * Exercises device features the engine reaches through the game activity under StartRunner:
 * vibration, speech recognition, screen recording and microphone capture. Each test builds
 * MainActivity and obtains a feature either through UnityPlayer.callActivity, as the engine does,
 * or by constructing the binding from the activity's own parts. Results are read through
 * Robolectric shadows or the feature's own state.
 */
package app.devicefeatures

import android.Manifest
import android.speech.RecognizerIntent
import app.di.activity.ProvideAdsServiceFactory
import bridge.EngineCallback
import com.ixtenix.engine.audio.recording.EngineAudioManager
import com.ixtenix.engine.screenrecorder.FelisScreenRecorderBinding
import com.ixtenix.engine.speechrecognition.SpeechRecognitionBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.system.feature.vibrate.VibrateSystemFeature
import com.unity3d.player.UnityPlayer
import felis.services.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSpeechRecognizer
import recorder.ScreenRecorderApi
import start.StartRunner
import testing.waitFor

/** J34: the device features the engine reaches through the game activity. */
@RunWith(StartRunner::class)
class DeviceFeaturesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            backend.Backend.start()
        }
    }

    /** The start finds the vibrate feature (device info says so) and the engine's call vibrates; speech recognition listens. */
    @Test
    fun engineVibratesAndListens() {
        // The permission is granted before the activity is built, so the start sees it when it
        // looks for the vibrate feature.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(ServiceLocator.environmentInfo.deviceInfo.hasFeature("vibrate"))

        val vibrate = UnityPlayer.callActivity("getSystemFeatureController", "vibrate") as VibrateSystemFeature
        vibrate.vibrate(3, 200L)
        assertTrue(shadowOf(vibrate.vibrator).isVibrating)

        (UnityPlayer.callActivity("getSpeechRecognition") as SpeechRecognitionBinding).start()
        // The last recognizer's intent action shows that start() began a speech recognition
        // request.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).lastRecognizerIntent.action)
    }

    /** The binding as the game activity builds it: a recording started through it outlasts the start (the replayed onCreate), and the game's end releases it. */
    @Test
    fun engineRecordsTheScreenUntilTheGameEnds() {
        val game = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        val sdk = ScreenRecorderApi()
        // The binding gets the activity's engine messenger and the ads service from the holder,
        // the same parts the game activity uses.
        val binding = FelisScreenRecorderBinding(game.get(), sdk, game.get().engineMessenger, ProvideAdsServiceFactory.Holder.instance.get())

        binding.startRecording()
        assertTrue(sdk.isRecording)
        // Taking the activity through pause, stop and destroy ends the game, and that has to stop
        // the recording.
        game.pause().stop().destroy()
        assertFalse(sdk.isRecording)
    }

    /** The engine's audio manager (made by the engine on the game activity) opens the microphone on its request and hands out 100 ms frames of it. */
    @Test
    fun engineReadsTheMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The audio manager is constructed on the current engine activity with an empty callback.
        val audio = EngineAudioManager(UnityPlayer.currentActivity, object : EngineCallback {})
        audio.acquireMicrophone()
        waitFor { audio.isMicrophoneAcquired }
        // getData hands each frame out once, so the first full frame is counted and kept.
        var frames = 0
        // A full frame has microphoneSampleRate / 10 samples, which is 100 ms; at 16000 Hz that is
        // 1600 samples. Shorter reads are ignored, and the wait ends after the first full frame.
        waitFor { if (audio.getData().size == audio.microphoneSampleRate / 10) frames++; frames > 0 }
    }
}
