package com.ixtenix.felis.core.info.uid.share

import f0.b_2

/**
 * FileProvider for local sharing of UID.
 */
class LocalUidFileProvider :
    b_2() {
    companion object
}
