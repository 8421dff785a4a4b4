/*
 * Opens a picked source as a flow of text chunks. The source is narrowed to a FileEntry, resolving
 * an EntryReference through the handler's kind, and a directory path is refused. A path entry is
 * then read from disk by its full path, and any other entry is read by its URI through the
 * handler's resolver. Both readers run on the IO dispatcher, and their chunks go to the caller's
 * collector in order.
 */
package app.picker

import app.common.FileLocation
import app.files.DirectoryReadException
import app.files.EntryReference
import app.files.EntryType
import app.files.FileEntry
import app.files.PathEntry
import app.files.ReadOptions
import app.flow.FlowWrapper
import app.storage.ReadFileContent
import app.storage.ReadUriContent
import app.storage.UriFlowHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class OpenSourceStep(
    private val handler: PickerHandler,
    private val source: FileLocation,
    private val config: ReadOptions
) {
    suspend fun invoke(collector: FlowCollector<String>) {
        // getOrThrow rethrows a failed resolution, so an unresolvable reference stops the call
        // before anything is read.
        val node: FileEntry = when (source) {
            is FileEntry -> source
            is EntryReference -> handler.kind.resolve(source).getOrThrow()
            else -> throw NoWhenBranchMatchedException()
        }
        // Only a PathEntry is type-checked; other entry kinds pass straight through to the URI
        // branch.
        if (node is PathEntry && node.type == EntryType.DIRECTORY) {
            throw DirectoryReadException()
        }
        // Content is read on the IO dispatcher and forwarded to the collector
        val content: Flow<String> = if (node is PathEntry) {
            val fullPath = node.fullPath
            flow { ReadFileContent(fullPath, config).invoke(this) }.flowOn(Dispatchers.IO)
        } else {
            val uri = node.toUri()
            val resolver = handler.resolver
            FlowWrapper(
                flow { ReadUriContent(resolver, uri, config).invoke(this) }.flowOn(Dispatchers.IO),
                UriFlowHandler(resolver, uri)
            )
        }
        // emitAll suspends until the chosen flow completes, so read errors surface to the caller
        // here.
        collector.emitAll(content)
    }
}
