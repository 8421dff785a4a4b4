/*
 * Reads a content URI through the ContentResolver held by an AdapterHolder. It passes the opened
 * stream, read options and DEFAULT_BUFFER_SIZE to readChunks, with EmitUriChunk as the callback.
 */
package app.storage

import android.content.ContentResolver
import android.net.Uri
import app.bridge.AdapterHolder
import app.files.FileOperationException
import app.files.ReadOptions
import app.io.readChunks
import kotlinx.coroutines.flow.FlowCollector

class ReadUriContent(
    private val resolver: AdapterHolder,
    private val uri: Uri,
    private val config: ReadOptions
) {
    suspend fun invoke(collector: FlowCollector<String>) {
        // The holder payload must be a ContentResolver, or the cast throws.
        val input = (resolver.payload as ContentResolver).openInputStream(uri)
            ?: throw FileOperationException(null)
        // openInputStream returning null has already become a FileOperationException, so the
        // stream here is non-null and is closed when reading ends.
        input.use { stream ->
            readChunks(stream, config, DEFAULT_BUFFER_SIZE, EmitUriChunk(collector))
        }
    }
}
