/*
 * Answers a file-sharing request with a content URI for the ".uid" file in the app's private files
 * directory. If the file is absent or no URI comes back, it returns RESULT_CANCELED. Otherwise it
 * returns RESULT_OK with the URI, its MIME type and a read grant, and it finishes in every case.
 */
package com.ixtenix.felis.core.info.uid.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import app.provider2.LoggerHolder
import org.slf4j.MarkerFactory
import java.io.File

class LocalUidFileProviderActivity : Activity() {

    private val logger = LoggerHolder.getLoggerInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val returnIntent = Intent("${packageName}.ACTION_RETURN_FILE")
        val uidFile = File(filesDir, ".uid")
        if (!uidFile.exists()) {
            val uidLogicMarker = MarkerFactory.getMarker("UID")
            logger.info(uidLogicMarker, "UID file for sharing does not exists")
            returnCancelledResult(returnIntent)
            finish()
            return
        }

        // The authority string has to match the one this FileProvider is declared with for the URI
        // to resolve.
        val uriOfUid = FileProvider
            .getUriForFile(this, "$packageName.o7uid.fileprovider", uidFile)

        if (uriOfUid == null) {
            returnCancelledResult(returnIntent)
            finish()
            return
        }

        val uidLogicMarker = MarkerFactory.getMarker("UID")
        logger.info(uidLogicMarker, "UID uri for sharing: ${uriOfUid.path}")

        returnIntent.setDataAndType(uriOfUid, contentResolver.getType(uriOfUid))
        // Lets the receiving app read the URI without holding a storage permission of its own.
        returnIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        setResult(RESULT_OK, returnIntent)
        finish()
    }

    private fun returnCancelledResult(intent: Intent) {
        val uidLogicMarker = MarkerFactory.getMarker("UID")
        logger.info(uidLogicMarker, "Returning result CANCELED")
        // Clears data and type on the intent so a cancelled result carries no URI.
        intent.setDataAndType(null, "")
        setResult(RESULT_CANCELED, intent)
    }

    companion object
}
