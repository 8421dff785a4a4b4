package app.files

class MissingFileException(path: String, cause: Throwable?) : Exception("File does not exist: $path", cause)

class MissingParentException : Exception("Parent folder does not exist")

class DirectoryMoveException : Exception("Cannot move a directory")

class DirectoryReadException : Exception("Cannot read a directory")

class FileOperationException(cause: Throwable?) :
    Exception("File operation failed" + (cause?.message?.let { ": $it" } ?: ""), cause)
