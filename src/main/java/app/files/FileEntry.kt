package app.files

import android.net.Uri
import app.common.FileLocation
import java.io.File

/**
 * A picked file named by its URI; a plain entry is a content URI.
 */
open class FileEntry(private val uri: Uri) : FileLocation {
    fun toUri(): Uri = uri
}

/**
 * A file or folder on a local path, named by its file URI.
 */
class PathEntry(val fullPath: String, val type: EntryType) : FileEntry(Uri.fromFile(File(fullPath)))

enum class EntryType { FILE, DIRECTORY }

/**
 * A path inside the folder named by [folder], a j0.x name or alias. With no folder, the path is
 * absolute or a file:// or content:// URI.
 */
class EntryReference(val path: String, val folder: String? = null) : FileLocation

/**
 * The metadata of a file, a folder or a content URI.
 */
data class FileMetadata(val name: String, val size: Long, val lastModified: Long, val type: EntryType)
