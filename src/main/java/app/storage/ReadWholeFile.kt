package app.storage

import app.files.ReadOptions
import app.io.encodeWhole
import kotlinx.coroutines.CoroutineScope

/**
 * Reads a whole local file, as text in the options' charset or as base64.
 */
class ReadWholeFile(
    private val path: String,
    private val options: ReadOptions
) : suspend (CoroutineScope) -> Result<String> {
    override suspend fun invoke(scope: CoroutineScope): Result<String> = fileResult {
        encodeWhole(existingFile(path).readBytes(), options)
    }
}
