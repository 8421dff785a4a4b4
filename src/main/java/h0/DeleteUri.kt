package h0

import android.content.ContentResolver
import android.net.Uri
import app.bridge.AdapterHolder
import app.bridge.AdapterHolder.Companion.mapResultError
import kotlinx.coroutines.CoroutineScope
import java.io.FileNotFoundException

/**
 * Deletes a content URI; nothing deleted means there was no such content.
 */
class DeleteUri(
    private val holder: AdapterHolder,
    private val uri: Uri
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> = holder.mapResultError(runCatching {
        if ((holder.payload as ContentResolver).delete(uri, null, null) == 0) {
            throw FileNotFoundException(uri.toString())
        }
    }, uri)
}
