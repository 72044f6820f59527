package com.ixtenix.felis.errorreporting

import app.provider2.InitializerProvider
import reporting.AppLogger

/**
 * Error reporting [InitializerProvider] that runs [AppLogger.load] with its context.
 */
class ErrorReportingInitProvider : InitializerProvider(AppLogger::load)
