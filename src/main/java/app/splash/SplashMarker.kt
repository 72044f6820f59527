/*
 * Holds one shared SLF4J marker named "Splash" for tagging log events.
 */
package app.splash

import org.slf4j.MarkerFactory

object SplashMarker {
    val marker = MarkerFactory.getMarker("Splash")
}
