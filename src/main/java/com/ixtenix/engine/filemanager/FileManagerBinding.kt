/*
 * Saves a video, and shares text, an image from the app's assets, a screenshot or a video.
 */
package com.ixtenix.engine.filemanager

/** The game's calls for saving and sharing files. */
interface FileManagerBinding {
    fun saveVideo(videoPath: String)
    fun shareText(title: String?, body: String)
    fun shareAssetsImage(assetPath: String, imageName: String)
    fun shareScreenshot()
    fun shareVideo(videoPath: String)
}
