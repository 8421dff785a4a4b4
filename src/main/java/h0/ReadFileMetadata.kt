package h0

import app.files.FileMetadata
import app.storage.entryType
import app.storage.existingFile
import app.storage.fileResult
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the metadata of a file or folder.
 */
class ReadFileMetadata(private val path: String) : suspend (CoroutineScope) -> Result<FileMetadata> {
    override suspend fun invoke(scope: CoroutineScope): Result<FileMetadata> = fileResult {
        val file = existingFile(path)
        FileMetadata(file.name, file.length(), file.lastModified(), entryType(file))
    }
}
