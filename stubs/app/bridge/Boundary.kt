// Stand-ins for the WebView support library's glue: the provider factory adapter (n_2), a feature flag (l_2) and the reply peer (g_2).
package app.bridge

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import android.webkit.WebView

interface n_2 {
    fun createWebView(webview: WebView): WebViewProviderBoundaryInterface
    fun getStatics(): StaticsBoundaryInterface
    fun m(): Array<String>
}

/** Whether the web view handles array-buffer message payloads; off until set. */
class l_2 {
    @JvmField
    var supported = false

    fun b(): Boolean = supported

    companion object {
        @JvmField
        val a = l_2()
    }
}

class g_2(@JvmField val a: JsReplyProxyBoundaryInterface)
