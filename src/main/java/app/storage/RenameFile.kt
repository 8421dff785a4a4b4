package app.storage

import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Renames a file or folder inside its own folder.
 */
class RenameFile(
    private val path: String,
    private val name: String
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> = fileResult {
        val source = existingFile(path)
        requireDone(source.renameTo(File(source.absoluteFile.parentFile, name)), "rename", path)
    }
}
