/*
 * Wraps each registered observer so it reacts only to values set after it registered, and posts
 * values through a handler that by default uses the main looper. setValue marks every tracked
 * wrapper pending before delegating, and each wrapper forwards once and then clears its flag. A
 * newly added observer therefore never receives the value already held, and a value replayed on
 * re-activation is not delivered twice. removeObserver accepts either a wrapper or the original
 * observer.
 */
package app.support

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class MainThreadLiveData<T>(private val handler: Handler = Handler(Looper.getMainLooper())) : MutableLiveData<T>() {
    private val observers: ArrayList<ObserverWrapper<T>> = ArrayList()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.observeForever(wrapper)
    }

    /**
     * Each call posts its own runnable, so rapid posts are delivered one by one rather than
     * coalesced into the last value.
     */
    override fun postValue(value: T) {
        handler.post { setValue(value) }
    }

    /**
     * A plain observer is matched by equals to its first wrapper, so an observer registered twice
     * loses one wrapper per call.
     */
    override fun removeObserver(observer: Observer<in T>) {
        when (observer) {
            is ObserverWrapper<*> -> {
                observers.remove(observer)
                super.removeObserver(observer)
            }
            else -> observers.firstOrNull { it.observer == observer }?.also {
                observers.remove(it)
                super.removeObserver(it)
            }
        }
    }

    /**
     * Flags are set before super.setValue so its synchronous dispatch sees them; inactive
     * observers keep the flag until they become active.
     */
    override fun setValue(value: T) {
        observers.forEach {
            it.pending = true
        }
        super.setValue(value)
    }

    // Forwards a value only once for each setValue call.
    private class ObserverWrapper<T>(val observer: Observer<in T>) : Observer<T> {

        var pending = false

        override fun onChanged(value: T) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
