package app.storage

import app.files.EntryType
import app.files.FileOperationException
import app.files.MissingFileException
import app.files.MissingParentException
import java.io.File
import java.io.IOException

/**
 * Runs a file-system block; an IOException, what the file system refuses, fails as
 * FileOperationException.
 */
internal inline fun <T> fileResult(block: () -> T): Result<T> = runCatching {
    try {
        block()
    } catch (e: IOException) {
        throw FileOperationException(e)
    }
}

/**
 * The file at [path]; MissingFileException when there is none.
 */
internal fun existingFile(path: String): File =
    File(path).also { if (!it.exists()) throw MissingFileException(path, null) }

/**
 * MissingParentException when the folder that [file] goes in does not exist.
 */
internal fun requireParent(file: File) {
    if (file.absoluteFile.parentFile?.exists() == false) throw MissingParentException()
}

/**
 * An IOException naming the [action] on [path] when the file system did not do it.
 */
internal fun requireDone(done: Boolean, action: String, path: String) {
    if (!done) throw IOException("Could not $action $path")
}

internal fun entryType(file: File): EntryType = if (file.isDirectory) EntryType.DIRECTORY else EntryType.FILE
