package com.ixtenix.felis.backup

import android.app.backup.BackupManager
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import injection.ComponentHolder
import loader.Loadable

/**
 * Tells Android backup that app data may have changed whenever the app lifecycle reaches K.
 */
class BackupImpl : Loadable<Context> {

  lateinit var context: Context

  private val appLifecycleObserver = object : DefaultLifecycleObserver {
    override fun I0(owner: LifecycleOwner) {
      // NOOP
    }

    override fun K(owner: LifecycleOwner) {
      // dataChanged only schedules a backup pass, so calling it on every K event is cheap.
      BackupManager(context).dataChanged()
    }

    override fun R(owner: LifecycleOwner) {
      // NOOP
    }

    override fun r(owner: LifecycleOwner) {
      // NOOP
    }

    override fun s(owner: LifecycleOwner) {
      // NOOP
    }

    override fun u(owner: LifecycleOwner) {
      // NOOP
    }
  }

  /**
   * context must be set before the observer is registered, because K reads it.
   */
  override fun load(arg: Context) {
    context = arg
    ComponentHolder.component.appLifecycleOwner().lifecycle.a(appLifecycleObserver)
  }
}
