package talkback

import app.dispatch.HostActivity

/** The activity's talkback (audio manager) service that the engine's talkback binding is built on. */
class TalkbackService(private val activity: HostActivity)
