// Stand-in for the support library's flow type: b_2, a flow collected by o.
package I0

import kotlinx.coroutines.flow.FlowCollector

interface b_2 {
    suspend fun o(collector: FlowCollector<Any?>)
}
