// Stand-in for the WebView support library's proxy helper: a java.lang.reflect.Proxy of an interface over a handler.
package P0

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object b_2 {
    @JvmStatic
    fun c(cls: Class<*>, handler: InvocationHandler): Any =
        Proxy.newProxyInstance(cls.classLoader, arrayOf(cls), handler)
}
