/*
 * ContentProvider that runs a supplied initializer with its Context when Android creates the
 * provider. No data is served: query, getType and insert return null, and delete and update return
 * 0.
 */
package app.provider2

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Android instantiates providers through a no-argument constructor, so a subclass must pass the
 * initializer lambda to this constructor itself.
 */
open class InitializerProvider(private val initializer: (Context) -> Unit) : ContentProvider() {
    override fun onCreate(): Boolean {
        // Context is null until the provider is attached, so this fails loudly instead of calling
        // the initializer with no context.
        val context = context ?: throw IllegalStateException("context is null")
        initializer(context)
        // Returning true reports to Android that the provider loaded successfully.
        return true
    }

    // Dummy methods

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ) = null

    override fun getType(uri: Uri) = null

    override fun insert(uri: Uri, values: ContentValues?) = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ) = 0
}
