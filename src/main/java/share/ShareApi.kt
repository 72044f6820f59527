/*
 * Declares sharing of text, an asset image, a screenshot or a video file.
 */
package share

interface ShareApi {
    fun shareText(title: String?, body: String)
    fun shareAssetsImage(assetPath: String, imageName: String)
    fun shareScreenshot()
    suspend fun shareVideo(fullVideoUrl: String): Boolean
}
