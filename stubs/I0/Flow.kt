// Stand-ins for the support library's flow types: b_2, a flow collected by o; c_2, kotlinx's FlowCollector.
package I0

interface b_2 {
    suspend fun o(collector: c_2)
}

typealias c_2 = kotlinx.coroutines.flow.FlowCollector<Any?>
