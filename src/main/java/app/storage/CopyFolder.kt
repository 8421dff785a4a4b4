package app.storage

import app.fs.FileOperations
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Copies a folder with everything in it: folders are made here, files copied through [operations].
 */
class CopyFolder(
    private val from: String,
    private val to: String,
    private val operations: FileOperations
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> = fileResult {
        val source = existingFile(from)
        val target = File(to)
        requireParent(target)
        // Top-down, so each folder is made before what goes in it.
        for (file in source.walkTopDown()) {
            val copy = File(target, file.relativeTo(source).path)
            if (file.isDirectory) {
                requireDone(copy.isDirectory || copy.mkdir(), "create", copy.path)
            } else {
                operations.copy(file.path, copy.path).getOrThrow()
            }
        }
    }
}
