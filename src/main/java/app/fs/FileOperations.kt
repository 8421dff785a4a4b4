package app.fs

import app.files.CreateOptions

/**
 * The file operations that moving and writing a file go through.
 */
interface FileOperations {
    suspend fun copy(first: String, second: String): Result<Any?>

    suspend fun delete(value: String): Result<Any?>

    suspend fun create(value: String, options: CreateOptions): Result<Any?>
}
