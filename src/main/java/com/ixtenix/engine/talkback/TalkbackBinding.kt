package com.ixtenix.engine.talkback

/**
 * The engine's audio manager binding.
 */
interface TalkbackBinding
