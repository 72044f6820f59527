/*
 * Factory for UsageClock, itself shared through one static instance.
 */
package sessiontracker

import dagger.internal.Factory

/**
 * Each get() makes a new UsageClock; the graph uses the one shared instance of this factory.
 */
class UsageClockFactory : Factory<UsageClock> {

    override fun get(): UsageClock = UsageClock()

    object InstanceHolder {
        // Makes INSTANCE a plain static field for Java callers.
        @JvmField
        val INSTANCE = UsageClockFactory()
    }
}
