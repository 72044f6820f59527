package app.activity3

import com.google.androidgamesdk.GameActivity

/**
 * Open GameActivity subclass that declares no members of its own.
 */
public open class GameHostActivity: GameActivity()
