package talkbackbinding

import com.ixtenix.engine.talkback.TalkbackBinding
import talkback.TalkbackService

/** The engine's talkback binding (LegacyEngineBinding.audioManager) over the activity's talkback service. */
class TalkbackBindingImpl(private val talkbackService: TalkbackService) : TalkbackBinding
