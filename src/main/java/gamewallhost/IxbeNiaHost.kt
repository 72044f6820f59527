package gamewallhost

/**
 * The game wall host the activity graph hands to the game wall binding: the game wall UI found for the activity
 * (loaded with it), under the name the binding's factory gives it.
 */
typealias IxbeNiaHost = playback.PlaybackController
