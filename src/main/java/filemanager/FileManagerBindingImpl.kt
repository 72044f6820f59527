/*
 * Handles the engine's file requests: saving a video, and sharing text, asset images, screenshots
 * and videos. Each share call writes a log line, then hands off to ShareApi. Saving goes through
 * the optional AppDataChecker instead. Both video operations run in the injected coroutine scope.
 * Their outcomes go back to the engine as messages to the NativeInterface game object, so the
 * engine learns of them asynchronously.
 */
package filemanager

import app.datacheck.AppDataChecker
import logging.AppLogger
import com.ixtenix.engine.filemanager.FileManagerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.provider2.LoggerHolder
import messaging.EngineMessenger
import org.slf4j.MarkerFactory
import share.ShareApi

class FileManagerBindingImpl(
    private val fileManager: AppDataChecker?,
    private val share: ShareApi,
    private val engineMessenger: EngineMessenger,
    private var scope: CoroutineScope
) : FileManagerBinding {

    override fun saveVideo(videoPath: String) {
        // With no checker, saving throws IllegalStateException at once on the caller's thread,
        // before any coroutine starts. The check also lets fileManager be smart-cast to non-null
        // inside the launch block.
        if (fileManager == null) {
            error(SAVE_NO_FILE_MANAGER_ERROR_MESSAGE)
        }
        scope.launch {
            val saveResult = fileManager.hasConsent(videoPath)
            LoggerHolder.getLogger().debug(MarkerFactory.getMarker(FILE_MANAGER_MARKER), "saveResult: $saveResult")
            // The engine receives the result of hasConsent as text, converted with toString, as
            // the payload of _OnSaveFileResult.
            engineMessenger.sendMessage(
                NATIVE_INTERFACE_GAME_OBJECT,
                SAVE_FILE_RESULT_METHOD,
                saveResult.toString()
            )
        }
    }

    override fun shareText(title: String?, body: String) {
        AppLogger.log(MarkerFactory.getMarker(FILE_MANAGER_MARKER).name, "shareText title: $title, body: $body")
        share.shareText(title, body)
    }

    override fun shareAssetsImage(assetPath: String, imageName: String) {
        AppLogger.log(
            MarkerFactory.getMarker(FILE_MANAGER_MARKER).name,
            "shareAssetsImage assetPath: $assetPath imageName: $imageName"
        )
        share.shareAssetsImage(assetPath, imageName)
    }

    override fun shareScreenshot() {
        AppLogger.log(MarkerFactory.getMarker(FILE_MANAGER_MARKER).name, "shareAssetsImage")
        share.shareScreenshot()
    }

    override fun shareVideo(videoPath: String) {
        AppLogger.log(MarkerFactory.getMarker(FILE_MANAGER_MARKER).name, "shareVideo videoPath: $videoPath")
        scope.launch {
            val shareResult = share.shareVideo(videoPath)

            // Only a failed share is reported: a successful share sends no message at all, and the
            // error message carries an empty payload.
            if (!shareResult) {
                LoggerHolder.getLogger().debug(
                    MarkerFactory.getMarker(FILE_MANAGER_MARKER),
                    "Share video failed, attempted path: $videoPath"
                )
                engineMessenger.sendMessage(
                    NATIVE_INTERFACE_GAME_OBJECT,
                    SHARE_FILE_ERROR_METHOD,
                    ""
                )
            }
        }
    }

    /**
     * These target and method names are sent verbatim in engine messages, so changing one changes
     * which handler the engine is asked to call.
     */
    private companion object {
        const val FILE_MANAGER_MARKER = "FileManager"
        const val SAVE_NO_FILE_MANAGER_ERROR_MESSAGE =
            "FileManager is not available. Ensure the optional module is included."
        const val SAVE_FILE_RESULT_METHOD = "_OnSaveFileResult"
        const val SHARE_FILE_ERROR_METHOD = "_OnShareFileError"
        const val NATIVE_INTERFACE_GAME_OBJECT = "NativeInterface"
    }
}
