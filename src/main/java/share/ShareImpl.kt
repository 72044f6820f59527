/*
 * Implements ShareApi by turning text, an asset image, a screenshot or a video file into an
 * ACTION_SEND chooser opened from the host activity. Images are first copied or compressed into
 * the activity's cache directory on the default dispatcher and exposed as FileProvider content
 * URIs, then every path ends in startShareIntent. The asset and screenshot paths launch coroutines
 * in the injected scope on the main dispatcher and return at once, while shareVideo suspends and
 * returns the outcome.
 */
package share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import analytics.Analytics
import app.dispatch.HostActivity
import app.errors.ErrorReporter
import app.notification.ComplianceAnalyticsEvent
import app.notification.GeneralAnalyticsEvent
import app.provider2.LoggerHolder
import app.screenshot.ScreenshotCapturer
import app.screenshot.ScreenshotProcessor
import app.screenshot.getImageSource
import felis.services.ServiceLocator
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory

internal class ShareImpl(
    private val activity: HostActivity,
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
    private val analytics: Analytics,
    private val screenshotProcessor: ScreenshotProcessor,
) : ShareApi {

    /**
     * Copies the asset into the cache directory so FileProvider can serve it; slashes become
     * underscores, so "img/a.png" is stored as "img_a.png" and is overwritten on each share.
     */
    private suspend fun getAssetUri(activity: Activity, assetPath: String): Uri =
        withContext(defaultDispatcher) {
            val inputStream = activity.assets.openFd(assetPath).createInputStream()
            val file = File(activity.cacheDir, assetPath.replace("/", "_"))
            file.outputStream().use {
                inputStream.copyTo(it)
            }
            toUri(file)
        }

    private suspend fun generateUriForBitmap(bitmap: Bitmap): Uri =
        withContext(defaultDispatcher) {
            val appTitle = activity.applicationInfo.loadLabel(activity.packageManager)
            // The name is the app label, an underscore, the current epoch milliseconds and
            // ".jpeg", so screenshots taken in different milliseconds get distinct files.
            val filename = buildString {
                append(appTitle)
                append("_")
                append(System.currentTimeMillis())
                append(".jpeg")
            }
            val file = File(activity.cacheDir, filename)
            file.outputStream().use {
                // Writes the bitmap as JPEG at quality 90 into the cache file before its URI is
                // built.
                val clause = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                clause
            }
            toUri(file)
        }

    // Content URI served by the app's share file provider
    private fun toUri(file: File): Uri =
        FileProvider.getUriForFile(activity, activity.packageName + ".o7share.fileprovider", file)

    /**
     * Returns false when the path names no existing file, otherwise the result of
     * startShareIntent, which is false only when no app can take the chooser.
     */
    override suspend fun shareVideo(fullVideoUrl: String) : Boolean {
        return withContext(defaultDispatcher) {
            val videoFile = File(fullVideoUrl)
            if (videoFile.exists()) {
                // From Android N on, the file goes through FileProvider; earlier versions use a
                // file URI.
                val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    toUri(videoFile)
                } else {
                    val videoFile1 = videoFile
                    val fromFile = Uri.fromFile(videoFile1)
                    fromFile
                }
                startShareIntent(activity, data, ShareType.VIDEO, null)
            } else {
                LoggerHolder.loggerInstance.warn(MarkerFactory.getMarker("FileManager"), "File not found: ${videoFile.absolutePath}")
                false
            }
        }
    }

    /**
     * The type of data picks the payload: a Uri goes into EXTRA_STREAM and the intent data, a
     * String into EXTRA_TEXT, and the unused slots are set to null.
     */
    private fun startShareIntent(activity: Activity, data: Any, type: ShareType, title: String?): Boolean {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, if (data is Uri) data else null)
            putExtra(Intent.EXTRA_TEXT, if (data is String) data else null)
            setDataAndType(if (data is Uri) data else null, type.mimeType)
            // Grants the receiving app read access to the content URI.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        val chooser = Intent.createChooser(shareIntent, title)
        try {
            activity.startActivity(chooser)
        } catch (exception: ActivityNotFoundException) {
            LoggerHolder.loggerInstance.error("No application found to share the content", exception)
            return false
        }
        analytics.track(ComplianceAnalyticsEvent())
        return true
    }

    override fun shareText(title: String?, body: String) {
        startShareIntent(activity, body, ShareType.TEXT, title)
    }

    override fun shareAssetsImage(assetPath: String, imageName: String) {
        // An empty imageName throws on the caller's thread before any coroutine starts.
        if (imageName.isEmpty()) throw IllegalArgumentException("Share image path or image name should not be empty")
        // Joins path and name and drops one leading slash, so ("/img", "a.png") gives "img/a.png"
        // and ("", "a.png") gives "a.png".
        val fullPath = when {
            assetPath.isEmpty() -> imageName
            else -> "$assetPath/$imageName".removePrefix("/")
        }
        scope.launch(mainDispatcher) {
            val imageUri = getAssetUri(activity, fullPath)
            // Tracked after the asset copy succeeds and before the chooser opens, with the same
            // event code as the screenshot path.
            analytics.track(GeneralAnalyticsEvent('\u0002'.code))
            startShareIntent(activity, imageUri, ShareType.IMAGE_ASSET, null)
        }
    }

    override fun shareScreenshot() {
        scope.launch(mainDispatcher) {
            // Below Android N only a toast is shown, and nothing is captured.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                val string = activity.getString(com.ixtenix.talkinggingerplayground.R.string.fls_share_not_support)
                val length = Toast.LENGTH_LONG
                Toast.makeText(activity, string, length).show()
            } else {
                // Capture, processing, file write and tracking all run inside runCatching, so a
                // failure in any step skips the chooser and is logged and reported instead.
                runCatching {
                    val screenshotCapturer = ScreenshotCapturer(ServiceLocator.getImageSource(), mainDispatcher, defaultDispatcher)
                    val screenshotWithoutLogo = screenshotCapturer.captureScreenshotWithoutLogo(activity)
                    val finalImage = screenshotProcessor.processImage(screenshotWithoutLogo)
                    val screenshotUri = generateUriForBitmap(finalImage)
                    analytics.track(GeneralAnalyticsEvent('\u0002'.code))
                    screenshotUri
                }.onSuccess {
                    startShareIntent(
                        activity,
                        it,
                        ShareType.IMAGE_SCREENSHOT,
                        null
                    )
                }.onFailure {
                    LoggerHolder.loggerInstance.error(MarkerFactory.getMarker("FileManager"), it.toString(), it)
                    ErrorReporter.report(it)
                }
            }
        }
    }

}
