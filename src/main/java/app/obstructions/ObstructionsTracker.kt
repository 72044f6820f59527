package app.obstructions

/** The safe-area listener for Java callers under the name the news pager uses for it. */
internal typealias ObstructionsTracker = JavaSafeAreaListener
