/*
 * A Runnable that carries out one of two SelsaNixManager actions, chosen by kind, on whichever
 * thread runs it. Kind 0 logs and marks the dialog as showing. It then shows the native news
 * dialog if a ready manager exists and showDialog agrees, and otherwise hands the manager to the
 * listener and opens it. Any other kind logs the back press and forwards it to the news helper.
 */
package selsanix

import com.ixtenix.engine.promo.SelsaNixManager
import logging.AppLogger
import app.news.NewsManager
import app.news.NewsPlugin
import app.news.NewsSink
import app.provider2.LoggerHolder

class SelsaNixTask(private val manager: SelsaNixManager, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                AppLogger.log(SelsaNixManager.logMarker.name, "openZenmeVia")
                // compareAndSet only succeeds from false, so onZenmeViaOpened fires once per
                // false-to-true change, even if this task runs twice.
                if (manager.dialogShowing.compareAndSet(false, true)) {
                    manager.engineBinding.onZenmeViaOpened()
                }
                val newsHelper: NewsPlugin = manager.newsHelper
                LoggerHolder.getLoggerInstance()
                val newsManager: NewsManager? = newsHelper.newsManager
                val isReady = newsManager != null && newsManager.ready
                // showDialog is only called when a ready manager exists. A null or unready manager
                // goes straight to the listener fallback.
                val hasNative = if (isReady) newsHelper.showDialog() else false
                if (isReady && hasNative) {
                    newsHelper.nativeDialog.show()
                    val sink: NewsSink? = newsHelper.listener
                    if (sink != null) {
                        sink.setVisible(false)
                    }
                } else {
                    val sink: NewsSink? = newsHelper.listener
                    if (sink != null) {
                        // The listener can receive null here when no news manager exists.
                        sink.update(newsManager)
                        sink.open()
                    }
                }
            }
            else -> {
                AppLogger.log(SelsaNixManager.logMarker.name, "onBackPressed")
                manager.newsHelper.handleBack()
            }
        }
    }
}
