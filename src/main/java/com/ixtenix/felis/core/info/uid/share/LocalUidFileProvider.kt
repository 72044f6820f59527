package com.ixtenix.felis.core.info.uid.share

import androidx.core.content.FileProvider

/**
 * FileProvider for local sharing of UID.
 */
class LocalUidFileProvider :
    FileProvider() {
    companion object
}
