package h0

import android.content.ContentResolver
import android.net.Uri
import app.bridge.AdapterHolder
import app.bridge.AdapterHolder.Companion.mapResultError
import app.files.FileOperationException
import app.files.ReadOptions
import app.io.encodeWhole
import kotlinx.coroutines.CoroutineScope

/**
 * Reads a whole content URI, as text in the options' charset or as base64.
 */
class ReadWholeUri(
    private val holder: AdapterHolder,
    private val uri: Uri,
    private val options: ReadOptions
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> = holder.mapResultError(runCatching {
        val stream = (holder.payload as ContentResolver).openInputStream(uri) ?: throw FileOperationException(null)
        encodeWhole(stream.use { it.readBytes() }, options)
    }, uri)
}
