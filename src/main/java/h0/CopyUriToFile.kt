package h0

import android.content.ContentResolver
import android.net.Uri
import app.bridge.AdapterHolder
import app.bridge.AdapterHolder.Companion.mapResultError
import app.files.FileOperationException
import app.storage.requireParent
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Copies the bytes of a content URI to the local file at [path].
 */
class CopyUriToFile(
    private val holder: AdapterHolder,
    private val uri: Uri,
    private val path: String
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> = holder.mapResultError(runCatching {
        val target = File(path)
        requireParent(target)
        val stream = (holder.payload as ContentResolver).openInputStream(uri) ?: throw FileOperationException(null)
        stream.use { input -> target.outputStream().use { input.copyTo(it) } }
    }, uri)
}
