package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/**
 * Emits what [flow] emits; a failure of [flow] is rethrown as [handler] maps it.
 */
class FlowWrapper<T>(
    flow: Flow<T>,
    handler: (Throwable) -> Throwable
) : Flow<T> by flow.catch({ throw handler(it) })
