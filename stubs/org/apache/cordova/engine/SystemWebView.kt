// Stand-in for Cordova's SystemWebView: a plain WebView.
package org.apache.cordova.engine

import android.content.Context
import android.webkit.WebView

class SystemWebView(context: Context) : WebView(context)
