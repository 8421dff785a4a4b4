package h0

import app.files.PathEntry
import app.storage.entryType
import app.storage.existingFile
import app.storage.fileResult
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

/**
 * Lists the entries of a folder.
 */
class ListFolder(private val path: String) : suspend (CoroutineScope) -> Result<List<PathEntry>> {
    override suspend fun invoke(scope: CoroutineScope): Result<List<PathEntry>> = fileResult {
        val files = existingFile(path).listFiles() ?: throw IOException("Could not list $path")
        files.map { PathEntry(it.path, entryType(it)) }
    }
}
