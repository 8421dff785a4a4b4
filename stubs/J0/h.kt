// Stand-in for kotlinx's safe collector: forwards each emit to the collector until l() releases it.
package J0

import kotlin.coroutines.CoroutineContext

class h(collector: I0.c_2, @Suppress("UNUSED_PARAMETER") context: CoroutineContext) : I0.c_2 {
    private var target: I0.c_2? = collector

    override suspend fun emit(value: Any?) {
        checkNotNull(target) { "Flow collector released" }.emit(value)
    }

    fun l() {
        target = null
    }
}
