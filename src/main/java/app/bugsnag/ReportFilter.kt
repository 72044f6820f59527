/*
 * Reads a crash report JSON object once, front to back, with JsonReader and answers whether it
 * should be dropped. The top-level "app" object's releaseStage is checked against
 * enabledReleaseStages, and each element of the top-level "exceptions" array has its errorClass
 * checked against NativeInterface.isDiscardErrorClass. The reader must be positioned just before
 * the report's opening brace. Once a match is found, or both keys have been handled, reading stops
 * and the reader is left partway through the document.
 */
package app.bugsnag

import android.util.JsonReader
import android.util.JsonToken
import com.bugsnag.android.Logger
import com.bugsnag.android.NativeInterface

/**
 * Scans a native crash report and decides whether it should be discarded, either because its
 * release stage is not enabled or because one of its exceptions has a discarded error class.
 */
class ReportFilter(
    private val logger: Logger,
    val enabledReleaseStages: Collection<String> = NativeInterface.getEnabledReleaseStages() ?: emptyList(),
) {

    fun shouldDiscard(reader: JsonReader): Boolean {
        // Each flag stays true until its top-level key has been read; once both are false, the
        // loop stops and the remaining keys are never read.
        var isAppReportStageFilterActive = true
        var isExceptionsReportFiltersActive = true

        reader.beginObject()
        while (reader.hasNext() && (isAppReportStageFilterActive || isExceptionsReportFiltersActive)) {
            when (reader.nextName()) {
                "app" -> {
                    isAppReportStageFilterActive = false
                    // An empty stage list means no stage filtering, so the whole "app" value is
                    // skipped; for example, with ["production"] and releaseStage "development",
                    // the report is discarded.
                    if (enabledReleaseStages.isEmpty()) {
                        reader.skipValue()
                        continue
                    }

                    reader.beginObject()
                    var isAppReportStageExcluded = false
                    // If "app" has no releaseStage field, the report is not excluded; a
                    // releaseStage that is not a string makes nextString throw.
                    while (reader.peek() != JsonToken.END_OBJECT) {
                        if (reader.nextName() == "releaseStage") {
                            val releaseStage = reader.nextString()
                            if (releaseStage !in enabledReleaseStages) {
                                isAppReportStageExcluded = true
                                break
                            }
                        } else {
                            reader.skipValue()
                        }
                    }

                    // This returns before endObject, so the reader is left inside "app"; that is
                    // acceptable only because nothing else is read after a true result.
                    if (isAppReportStageExcluded) {
                        return true
                    }
                    // Consumes the closing brace so that the outer loop's hasNext and nextName see
                    // the next top-level key.
                    reader.endObject()
                }

                "exceptions" -> {
                    isExceptionsReportFiltersActive = false

                    reader.beginArray()
                    // Every array element must be an object, or beginObject throws; an empty array
                    // discards nothing.
                    while (reader.peek() != JsonToken.END_ARRAY) {
                        // each exception
                        reader.beginObject()
                        var isExceptionDiscarded = false
                        while (reader.peek() != JsonToken.END_OBJECT) {
                            if (reader.nextName() == "errorClass") {
                                if (NativeInterface.isDiscardErrorClass(reader.nextString())) {
                                    isExceptionDiscarded = true
                                    break
                                }
                            } else {
                                reader.skipValue()
                            }
                        }

                        if (isExceptionDiscarded) {
                            logger.d("Discarding native report due to errorClass")
                            return true
                        }
                        // Only reached when no discarded errorClass was found in this exception,
                        // so its remaining fields have all been skipped.
                        reader.endObject()
                    }
                    reader.endArray()
                }

                else -> reader.skipValue()
            }
        }

        // Also reached for an empty object or one with neither "app" nor "exceptions".
        return false
    }
}
