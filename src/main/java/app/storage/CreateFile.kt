package app.storage

import app.files.CreateOptions
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Creates an empty file; its parents are made only when the options say recursive.
 */
class CreateFile(
    private val path: String,
    private val options: CreateOptions
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> = fileResult {
        val file = File(path)
        if (options.recursive) file.absoluteFile.parentFile?.mkdirs() else requireParent(file)
        requireDone(file.createNewFile(), "create", path)
    }
}
