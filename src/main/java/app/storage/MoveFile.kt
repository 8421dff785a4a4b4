/*
 * Moves one file to another path as a suspend function returning a Result. runCatching turns every
 * check's exception and every operation failure into a failed Result instead of a throw.
 */
package app.storage

import app.files.DirectoryMoveException
import app.files.FileOperationException
import app.files.MissingFileException
import app.files.MissingParentException
import app.fs.FileOperations
import kotlinx.coroutines.CoroutineScope
import java.io.File

class MoveFile(
    private val from: String,
    private val to: String,
    private val renamer: FileOperations
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> {
        return runCatching {
            val src = File(from)
            val dst = File(to)
            // Moving a file onto itself, however either path is written, succeeds without touching the disk.
            if (src.canonicalFile == dst.canonicalFile) return@runCatching
            if (!src.exists()) {
                throw MissingFileException(from, null)
            }
            // A directory at either end is refused, so only file-to-file moves go ahead.
            if (src.isDirectory || dst.isDirectory) {
                throw DirectoryMoveException()
            }
            // A target whose parent folder is absent fails here, while a target path with no
            // parent component skips the check.
            dst.parentFile?.takeUnless { it.exists() }?.let {
                throw MissingParentException()
            }
            dst.delete()
            if (!src.renameTo(dst)) {
                // Rename failed: copy to the target, then delete the source
                renamer.copy(from, to).exceptionOrNull()?.let {
                    throw FileOperationException(it)
                }
                // The source is deleted only after the copy reports success, so a failed copy
                // leaves the source in place.
                renamer.delete(from).exceptionOrNull()?.let {
                    throw FileOperationException(it)
                }
            }
        }
    }
}
