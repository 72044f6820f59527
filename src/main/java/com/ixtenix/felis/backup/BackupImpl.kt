package com.ixtenix.felis.backup

import android.app.backup.BackupManager
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import injection.ComponentHolder
import loader.Loadable

/**
 * Tells Android backup that app data may have changed whenever the app lifecycle reaches onPause.
 */
class BackupImpl : Loadable<Context> {

  lateinit var context: Context

  private val appLifecycleObserver = object : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
      // NOOP
    }

    override fun onPause(owner: LifecycleOwner) {
      // dataChanged only schedules a backup pass, so calling it on every onPause event is cheap.
      BackupManager(context).dataChanged()
    }

    override fun onStop(owner: LifecycleOwner) {
      // NOOP
    }

    override fun onResume(owner: LifecycleOwner) {
      // NOOP
    }

    override fun onDestroy(owner: LifecycleOwner) {
      // NOOP
    }

    override fun onCreate(owner: LifecycleOwner) {
      // NOOP
    }
  }

  /**
   * context must be set before the observer is registered, because onPause reads it.
   */
  override fun load(arg: Context) {
    context = arg
    ComponentHolder.component.appLifecycleOwner().lifecycle.addObserver(appLifecycleObserver)
  }
}
