package app.storage

import kotlinx.coroutines.CoroutineScope

/**
 * Deletes a folder; what is in it only when the options say recursive.
 */
class DeleteFolder(
    private val path: String,
    private val options: j0.b_2
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> = fileResult {
        val folder = existingFile(path)
        requireDone(if (options.recursive) folder.deleteRecursively() else folder.delete(), "delete", path)
    }
}
