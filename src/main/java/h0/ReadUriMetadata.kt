package h0

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import app.bridge.AdapterHolder
import app.bridge.AdapterHolder.Companion.findFirstColumn
import app.bridge.AdapterHolder.Companion.getDateMillis
import app.bridge.AdapterHolder.Companion.mapResultError
import app.bridge.AdapterHolder.Companion.readFileSize
import app.files.EntryType
import app.files.FileMetadata
import kotlinx.coroutines.CoroutineScope
import java.io.FileNotFoundException

/**
 * Reads the metadata of a content URI from the resolver in [holder].
 */
class ReadUriMetadata(
    private val holder: AdapterHolder,
    private val uri: Uri
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> = holder.mapResultError(runCatching {
        val cursor = (holder.payload as ContentResolver).query(uri, null, null, null, null)
            ?: throw FileNotFoundException(uri.toString())
        cursor.use {
            if (!it.moveToFirst()) throw FileNotFoundException(uri.toString())
            val name = findFirstColumn(it, listOf(OpenableColumns.DISPLAY_NAME))?.let(it::getString)
            FileMetadata(name ?: uri.lastPathSegment.orEmpty(), holder.readFileSize(it, uri), getDateMillis(it), EntryType.FILE)
        }
    }, uri)
}
