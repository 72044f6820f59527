/*
 * Serves a library version and a UID to other apps through a read-only content provider. The URI
 * matcher is built lazily, because it needs the context's package name to form the authority.
 * query maps the URI to a table id, then fills a two-column id/value cursor with one or both rows.
 * insert, update and delete change nothing. The UID row blocks the calling thread while it reads a
 * stored UID and, if there is none, asks a file-based provider.
 */
package com.ixtenix.felis.core.info

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.services2.AppServices
import app.services2.FelisComponent
import kotlinx.coroutines.runBlocking
import app.provider2.LoggerHolder
import org.slf4j.MarkerFactory
import felis.services.ServiceLocator
import app.uid.LocalFileUidProvider
import app.uid.PreferencesUidStore

class CommonDataContentProvider : ContentProvider() {

    private val logger = LoggerHolder.loggerInstance
    /**
     * This is lazy because context is null until the provider is attached, so checkNotNull throws
     * if a match is attempted before then.
     */
    private val uriMatcher = lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            val authority = getAuthority(checkNotNull(context).packageName)
            addURI(authority, "data", LIBRARY_VERSION)
            // The # wildcard matches only a numeric segment, so data/1 and data/2 both reach the
            // UID branch of query.
            addURI(authority, "data/#", UID)
        }
    }

    companion object {
        private const val LIBRARY_VERSION = 1
        private const val UID = 2

        fun getAuthority(packageName: String): String = "$packageName.o7common.contentprovider"
    }

    private fun addLibraryVersionRow(cursor: MatrixCursor) {
        cursor.addRow(
            arrayOf(
                LIBRARY_VERSION,
                ServiceLocator.environmentInfo.libraryVersion.also(logger::info)
            )
        )
    }

    private fun addUidRow(cursor: MatrixCursor) {
        cursor.addRow(
            arrayOf(
                UID,
                runBlocking {
                    val component = AppServices.get<FelisComponent>()
                    PreferencesUidStore(component.sharedPreferencesProvider).getStoredUid()
                        ?: LocalFileUidProvider(
                            component.context,
                            component.analyticsProvider.get(),
                            component.storageDispatcherProvider.get()
                        ).provideUid()
                }.also { uid -> logger.info(MarkerFactory.getMarker("UID"), uid) }
            )
        )
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // -1 selects all rows
        val tableId = when (uriMatcher.value.match(uri)) {
            // A bare data path yields -1, which the cursor step treats as a request for both rows.
            LIBRARY_VERSION -> -1
            UID -> try {
                // For example, data/1 gives 1 and adds only the version row, and data/2 adds only
                // the UID row. Any other number yields an empty cursor.
                requireNotNull(uri.lastPathSegment) { "Invalid path segment: $uri" }.toInt()
            } catch (e: Throwable) {
                throw IllegalArgumentException("Invalid URI: $uri", e)
            }
            else -> throw IllegalArgumentException("Invalid URI: $uri")
        }

        return MatrixCursor(arrayOf("id", "value")).apply {
            logger.debug("Queried URI: {}", uri)
            if (tableId == -1) {
                addLibraryVersionRow(this@apply)
                addUidRow(this@apply)
            } else if (tableId == LIBRARY_VERSION) {
                addLibraryVersionRow(this@apply)
            } else if (tableId == UID) {
                addUidRow(this@apply)
            }
        }
    }

    override fun getType(uri: Uri): String {
        return when (uriMatcher.value.match(uri)) {
            LIBRARY_VERSION -> "vnd.android.cursor.dir/data"
            UID -> "vnd.android.cursor.item/data"
            else -> throw IllegalArgumentException("Invalid URI: $uri")
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
