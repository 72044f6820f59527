/*
 * Implements ClearCondition with no state; shouldClear always returns true.
 */
package playback

import navigation.imagecache.ClearCondition

class PlaybackControllerImpl:ClearCondition{
    override fun shouldClear(): Boolean {
        return true
    }

}
