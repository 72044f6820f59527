package scope

/** The activity's own coroutine scope, cancelled when the activity is destroyed. */
typealias ActivityScope = androidx.lifecycle.LifecycleCoroutineScope
