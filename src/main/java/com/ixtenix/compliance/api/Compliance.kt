/*
 * Declares the public contract for the consent and compliance module, which is loaded with a
 * Context through Loader. Activity lifecycle hooks and the consent dialog all take the calling
 * Activity. Results reach callers through a ConsentCallback or through registered
 * SessionListeners.
 */
package com.ixtenix.compliance.api

import android.app.Activity
import android.content.Context
import app.callbacks.Loader
import app.session.ConsentCallback
import app.session.SessionListener
import compliance.data.SubjectContext
import com.ixtenix.compliance.api.data.SubjectDataStore

interface Compliance: Loader<Context> {
    fun onCreate(activity: Activity)
    fun onResume(activity: Activity)
    fun showDialog(activity: Activity, callback: ConsentCallback)
    /**
     * If no scope is passed, it defaults to "all".
     */
    fun collectPreferences(activity: Activity, scope: String = "all")
    fun setLogLevel(level: Int)
    fun addListener(listener: SessionListener)
    fun removeListener(listener: SessionListener)
    fun isCompliant(): Boolean
    fun clear()
    fun setConfig(config: SubjectContext)
    val checker: ComplianceChecker
    val subjectData: SubjectDataStore
    /**
     * Implementers get this fixed string unless they override the getter.
     */
    val complianceConfigVersion: String
        get() = "2.9.0-NOIMPL"
    val complianceWebViewId: String
}
