package com.ixtenix.felis.errorreporting

import app.errorreporting.BugsnagErrorReporting
import app.logging.AppLogger
import app.provider2.InitializerProvider

/**
 * Error reporting [InitializerProvider] that loads the error report sinks with its context and hands them to
 * [AppLogger].
 */
internal class ErrorReportingInitProvider : InitializerProvider({ context ->
    AppLogger.listeners = listOf(BugsnagErrorReporting().apply { load(context) })
})
