/*
 * Adapts a flow collector into a suspend chunk callback that emits each chunk unchanged.
 */
package app.storage

import kotlinx.coroutines.flow.FlowCollector

class EmitFileChunk(
    private val collector: FlowCollector<String>
) : suspend (String) -> Unit {
    override suspend fun invoke(chunk: String) {
        collector.emit(chunk)
    }
}
