package h0

import app.storage.existingFile
import app.storage.fileResult
import app.storage.requireDone
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes a file.
 */
class DeleteFile(private val path: String) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> = fileResult {
        requireDone(existingFile(path).delete(), "delete", path)
    }
}
