package app.common

/**
 * Something a picked source can be read from: a file entry or an entry reference.
 */
interface FileLocation
