/*
 * Reads a local file by path and passes the open stream, read options and DEFAULT_BUFFER_SIZE to
 * readChunks, with EmitFileChunk forwarding each chunk to the collector.
 */
package app.storage

import app.files.MissingFileException
import app.files.ReadOptions
import app.io.readChunks
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
import java.io.FileInputStream

class ReadFileContent(
    private val path: String,
    private val config: ReadOptions
) {
    suspend fun invoke(collector: FlowCollector<String>) {
        val file = File(path)
        if (!file.exists()) {
            throw MissingFileException(path, null)
        }
        // use closes the stream even when an emit throws or the collector is cancelled.
        FileInputStream(file).use { input ->
            readChunks(input, config, DEFAULT_BUFFER_SIZE, EmitFileChunk(collector))
        }
    }
}
