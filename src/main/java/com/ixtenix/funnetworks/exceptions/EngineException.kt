/*
 * Builds a runtime exception whose stack trace comes from plain strings instead of being captured
 * where it is thrown. getEngineException parses each string into a frame, and the init block
 * installs the resulting frames.
 */
package com.ixtenix.funnetworks.exceptions

import androidx.annotation.Keep

@Keep
open class EngineException(message: String, stackTraceElements: Array<StackTraceElement>) :
    RuntimeException(message) {
    init {
        stackTrace = stackTraceElements
    }

    companion object {
        @JvmStatic
        fun getEngineException(message: String, stackTrace: Array<String>): EngineException {
            return fromStackTrace(message, stackTrace)
        }

        private fun fromStackTrace(
            message: String,
            content: Array<String>,
        ): EngineException {
            val stack = ArrayList<StackTraceElement>(content.size)
            for (item in content) {
                // Each entry is split on ";" as class;method;file;line. Missing parts become empty
                // names and a null file, and a missing or non-numeric line becomes -1; for
                // example, "A;run" gives A.run with no file and line -1.
                val parts = item.split(";")
                val className = parts.getOrElse(0) { "" }
                val methodName = parts.getOrElse(1) { "" }
                val file = parts.getOrElse(2) { null }
                val line = parts.getOrElse(3) { null }?.toIntOrNull() ?: -1
                stack += StackTraceElement(className, methodName, file, line)
            }

            return EngineException(message, stack.toTypedArray())
        }
    }
}
