/*
 * Supplies only a Context; which file to open is up to the reader.
 */
package com.ixtenix.compliance.core.data.internal.sharedpreferences

import android.content.Context

/** What the core factory's kind 1 reads: the context whose public preferences file it opens. */
interface SharedPreferencesProvider {
    val context: Context
}
