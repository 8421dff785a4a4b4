// Stand-in for kotlinx's safe collector: forwards each emit to the collector until l() releases it.
package J0

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

class h(collector: FlowCollector<Any?>, @Suppress("UNUSED_PARAMETER") context: CoroutineContext) : FlowCollector<Any?> {
    private var target: FlowCollector<Any?>? = collector

    override suspend fun emit(value: Any?) {
        checkNotNull(target) { "Flow collector released" }.emit(value)
    }

    fun l() {
        target = null
    }
}
