/*
 * Writes the settings' data to a file path and reports the outcome as a Result, creating the file
 * first when it is missing. A TextEncoding writes the data as characters in that charset. Any
 * other encoding treats the data as Base64, drops everything up to the first comma and writes the
 * decoded bytes.
 */
package app.storage

import android.util.Base64
import app.files.CreateOptions
import app.files.SaveMode
import app.files.TextEncoding
import app.files.WriteSettings
import app.fs.FileOperations
import kotlinx.coroutines.CoroutineScope
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

class WriteFileContent(
    private val path: String,
    private val writer: FileOperations,
    private val settings: WriteSettings
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> {
        return runCatching {
            val outputFile = File(path)
            val autoCreate = outputFile.exists().not()
            // The file is created with the settings' recursive flag, and getOrThrow makes a failed
            // create the failure of this Result.
            if (autoCreate) {
                writer.create(
                    path,
                    CreateOptions(settings.recursive)
                ).getOrThrow()
            }
            val mode = settings.mode
            val encoding = settings.encoding
            // APPEND opens the stream for appending, and every other mode truncates the file.
            val append = mode == SaveMode.APPEND
            FileOutputStream(outputFile, append).use { output ->
                if (encoding is TextEncoding) {
                    BufferedWriter(OutputStreamWriter(output, encoding.charset)).use { buffered ->
                        buffered.write(settings.data)
                    }
                } else {
                    // Example: "data:x;base64,QUJD" keeps "QUJD", which decodes to three bytes. If
                    // the data has no comma, substringAfter returns the whole string, so all of it
                    // is decoded.
                    val bytes =
                        Base64.decode(settings.data.substringAfter(",").trim(), Base64.NO_WRAP)
                    BufferedOutputStream(output).use { stream ->
                        stream.write(bytes)
                    }
                }
            }
        }
    }
}
