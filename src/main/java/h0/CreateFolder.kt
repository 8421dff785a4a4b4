package h0

import app.files.CreateOptions
import app.storage.fileResult
import app.storage.requireDone
import app.storage.requireParent
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Creates a folder; its parents are made only when the options say recursive.
 */
class CreateFolder(
    private val path: String,
    private val options: CreateOptions
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> = fileResult {
        val folder = File(path)
        if (!options.recursive) requireParent(folder)
        requireDone(if (options.recursive) folder.mkdirs() else folder.mkdir(), "create", path)
    }
}
