package app.storage

import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Copies a file over whatever file stands at the target; a copy onto itself leaves it as it is.
 */
class CopyFile(
    private val from: String,
    private val to: String
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> = fileResult {
        val source = existingFile(from)
        val target = File(to)
        requireParent(target)
        if (source.canonicalFile != target.canonicalFile) source.copyTo(target, overwrite = true)
    }
}
