package app.picker

import android.content.Context
import android.net.Uri
import app.capacitor.logging.Logger
import app.files.EntryReference
import app.files.FileEntry
import app.files.PathEntry
import app.storage.entryType
import j0.x
import java.io.File

/**
 * Resolves an entry reference against the app's folders.
 */
class EntryResolver(private val context: Context) {
    fun resolve(reference: EntryReference): Result<FileEntry> = runCatching {
        val folder = reference.folder
        val path = if (folder == null) reference.path else File(directory(folder), reference.path).path
        if (path.startsWith("content://")) {
            FileEntry(Uri.parse(path))
        } else {
            val file = File(if (path.startsWith("file://")) Uri.parse(path).path!! else path)
            PathEntry(file.path, entryType(file))
        }
    }

    private fun directory(folder: String): File? = when (Logger.findByNameOrAlias(folder)) {
        x.DATA -> context.filesDir
        x.CACHE -> context.cacheDir
        x.EXTERNAL -> context.getExternalFilesDir(null)
        null -> throw IllegalArgumentException("Unknown folder: $folder")
    }
}
