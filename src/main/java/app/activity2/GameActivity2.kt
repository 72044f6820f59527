/*
 * Hosts the Unity player as an activity and implements EngineBinding. It passes engine messages to
 * Unity through UnityPlayer.UnitySendMessage. It reports that no custom quit ad was shown, treats
 * the settings request as a no-op, and adds the app's main layout to the content frame when the
 * activity is created.
 */
package app.activity2

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.ixtenix.engine.EngineBinding
import com.ixtenix.talkinggingerplayground.R
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity

open class GameActivity2 : UnityPlayerActivity(), EngineBinding {

    @JvmField
    val enabled = true

    override fun startEngine() {
        mUnityPlayer.pause()
    }

    override fun stopEngine() {
        mUnityPlayer.resume()
    }

    override fun quitWithCustomAd(): Boolean {
        return false
    }

    override fun showSettingsActivity() {}

    override fun sendEngineMessage(target: String, method: String, message: String) {
        UnityPlayer.UnitySendMessage(target, method, message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the content root is a FrameLayout, and it throws ClassCastException if
        // it is not.
        val mUnityPlayerRootView = findViewById<View>(android.R.id.content) as FrameLayout
        // Passing the frame as the root attaches the inflated views to it. This runs after
        // super.onCreate so the player's content view already exists.
        layoutInflater.inflate(R.layout.main, mUnityPlayerRootView)
    }
}
