// Stand-ins for the WebView support library's boundary interfaces, reached through java.lang.reflect.Proxy.
package org.chromium.support_lib_boundary

import android.net.Uri
import android.webkit.WebView
import java.lang.reflect.InvocationHandler
import java.util.concurrent.Callable

interface JsReplyProxyBoundaryInterface {
    fun getOrCreatePeer(creator: Callable<Any>): Any
}

interface StaticsBoundaryInterface

interface WebMessageBoundaryInterface {
    val data: String?
    val messagePayload: InvocationHandler
    val ports: Array<InvocationHandler>
}

interface WebMessageListenerBoundaryInterface {
    fun onPostMessage(
        webview: WebView,
        webmessage: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    )

    fun getSupportedFeatures(): Array<String>
}

interface WebMessagePayloadBoundaryInterface {
    val type: Int
    val asString: String?
    val asArrayBuffer: ByteArray
}

interface WebMessagePortBoundaryInterface

interface WebViewProviderBoundaryInterface

/**
 * The library's interface also declares controller getters, such as for service workers and
 * tracing; this stub declares only these three members.
 */
interface WebViewProviderFactoryBoundaryInterface {
    fun createWebView(webview: WebView): InvocationHandler
    val statics: InvocationHandler
    val supportedFeatures: Array<String>
}
