/*
 * Plays one of many roles, chosen by kind, and every member casts payload to the type that role
 * needs, so calling a member that does not match the constructed kind fails with
 * ClassCastException. The companion reads media metadata from a Cursor and turns load failures
 * into wrapped errors that mapResultError puts back into a Result. The suspend loaders run their
 * blocks on the IO dispatcher. The other members forward callbacks for menus, content info, window
 * insets, view models, profile install results and web messages to the wrapped payload. The
 * secondary constructors fix kind and build a payload to match it.
 */
package app.bridge

import G.e0_2
import G.s_2
import N0.G_2
import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentResolver
import android.content.res.AssetManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.I_2
import androidx.lifecycle.K_2
import androidx.profileinstaller.ProfileInstallReceiver
import app.capacitor.logging.Logger
import app.files.ReadOptions
import com.getcapacitor.D_2
import com.getcapacitor.H_2
import com.getcapacitor.z_2
import j0.o_2
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.util.Objects
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import l.F_2
import l.p_2
import l.y_2
import m.J0_2
import m.a1
import m.c0_2
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.json.JSONArray
import org.json.JSONException

/**
 * Shared adapter whose role is selected by [kind]; [payload] holds the wrapped object.
 */
class AdapterHolder @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField var payload: Any? = null
) : WebMessageListenerBoundaryInterface, G.d, G.f_2, I0.b_2, K_2, G_2, Q.f_2, n_2, J0_2, y_2, l.l_2, c0_2, s_2 {

    companion object {
        /**
         * Walks list in order, so earlier names take priority over later ones. getColumnIndex
         * gives -1 for an absent column, and an empty list or no match returns null.
         */
        @JvmStatic
        fun findFirstColumn(cursor: Cursor, list: List<String>): Int? {
            for (column in list) {
                val columnIndex = cursor.getColumnIndex(column)
                if (columnIndex >= 0) return columnIndex
            }
            return null
        }

        @JvmStatic
        fun getDateMillis(cursor: Cursor): Long {
            // "datetaken" is tried before "date_added". The first column the cursor has wins, even
            // if its value turns out to be null or not numeric.
            val columnIndex = findFirstColumn(cursor, listOf("datetaken", "date_added"))
            if (columnIndex != null) {
                val string: String? = cursor.getString(columnIndex)
                // toLongOrNull accepts only whole numbers, so "1700000000000" is returned as is,
                // while "12.5" falls through to 0.
                val timestampMillis = string?.toLongOrNull()
                if (timestampMillis != null) return timestampMillis
            }
            // A missing column, a null or a non-numeric value gives 0, not an error.
            return 0
        }

        /**
         * Written as an extension so the fallback can use this holder's payload, which must be a
         * ContentResolver only when that fallback is reached.
         */
        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun AdapterHolder.readFileSize(cursor: Cursor, uri: Uri): Long {
            val longOrNull: Long?
            val columnIndex = cursor.getColumnIndex("_size")
            if (columnIndex >= 0) {
                val string: String? = cursor.getString(columnIndex)
                // A "_size" of "2048" returns 2048 without opening the content.
                longOrNull = string?.toLongOrNull()
            } else {
                longOrNull = null
            }
            if (longOrNull != null) return longOrNull
            // This runs only when "_size" is absent, null or not numeric. It opens the content for
            // reading to get its length, and a null descriptor gives 0.
            val length = (payload as ContentResolver).openAssetFileDescriptor(uri, "r")?.use { it.length }
            // use closes the descriptor before this point. A descriptor whose length is unknown
            // reports AssetFileDescriptor.UNKNOWN_LENGTH, and that value is returned unchanged.
            return length ?: 0
        }

        @JvmStatic
        fun wrapLoadError(th: Throwable, uri: Uri): Throwable {
            var error: Throwable = th
            if (error is FileNotFoundException) {
                val uriString = uri.toString()
                error = o_2(uriString, error)
            } else {
                if (error is UnsupportedOperationException) {
                    error = j0.s_2(error)
                }
            }
            return error
        }

        @JvmStatic
        fun AdapterHolder.mapResultError(result: Result<Any?>, uri: Uri): Result<Any?> {
            val e: Throwable? = result.exceptionOrNull()
            if (e != null) {
                return Result.failure(wrapLoadError(e, uri))
            }
            return result
        }
    }

    // Each of these runs its coroutine block on the IO dispatcher.
    suspend fun loadNamedAsset(
        uri: Uri,
        path: String
    ): Result<Any?> = withContext(Dispatchers.IO, h0.CopyUriToFile(this, uri, path))

    suspend fun loadAsset(uri: Uri): Result<Any?> = withContext(Dispatchers.IO, h0.ReadUriMetadata(this, uri))

    suspend fun loadStream(uri: Uri): Result<Any?> = withContext(Dispatchers.IO, h0.DeleteUri(this, uri))

    suspend fun fetchWithListener(uri: Uri, options: ReadOptions): Result<Any?> =
        withContext(Dispatchers.IO, h0.ReadWholeUri(this, uri, options))

    /**
     * The payload must be the JsPromptResult of a pending prompt. When success is false, value is
     * ignored and the prompt is cancelled.
     */
    fun resolvePrompt(value: String?, success: Boolean) {
        val jsPromptResult = payload as JsPromptResult
        if (success) jsPromptResult.confirm(value) else jsPromptResult.cancel()
    }

    /**
     * Reads the asset capacitor.plugins.json into one string, parses it as an array, and loads
     * each element's "classpath" in array order, so an empty array gives an empty list. asSubclass
     * throws ClassCastException for a class that is not a D_2, and no catch below handles it.
     */
    @Throws(H_2::class)
    fun loadPluginClasses(): ArrayList<Class<out D_2>> {
        try {
            val jSONArray = BufferedReader(InputStreamReader((payload as AssetManager).open("capacitor.plugins.json"))).use { bufferedReader ->
                val sb = StringBuilder()
                while (true) {
                    // readLine drops line terminators, so the lines are joined with nothing
                    // between them before parsing.
                    val line = bufferedReader.readLine() ?: break
                    sb.append(line)
                }
                JSONArray(sb.toString())
            }
            val pluginClasses = ArrayList<Class<out D_2>>()
            val length = jSONArray.length()
            for (i in 0 until length) {
                // A missing "classpath" key or a non-object element raises JSONException, which is
                // reported below as a parse failure rather than a missing class.
                pluginClasses.add(Class.forName(jSONArray.getJSONObject(i).getString("classpath")).asSubclass(D_2::class.java))
            }
            return pluginClasses
        } catch (unused: IOException) {
            throw H_2("Could not load capacitor.plugins.json")
        } catch (unused: JSONException) {
            throw H_2("Could not parse capacitor.plugins.json as JSON")
        } catch (e: ClassNotFoundException) {
            throw H_2("Could not find class by class path: " + e.message)
        }
    }

    fun resetFragmentState() {
        val supportFragmentManager = payload as androidx.fragment.app.f_2
        val fragmentStateManager = supportFragmentManager.c
        // When u is null, nothing changes. Otherwise B and C are cleared before H is checked, so a
        // null H throws NullPointerException after the flags are already reset.
        if (fragmentStateManager.u == null) return
        fragmentStateManager.B = false
        fragmentStateManager.C = false
        Objects.requireNonNull(fragmentStateManager.H)
        fragmentStateManager.c.f().forEach {
            if (it == null) return@forEach
            throw ClassCastException()
        }
    }

    /**
     * Always throws, whatever class is asked for, so creation has to go through v with extras.
     */
    override fun a(modelClass: Class<*>): I_2 {
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }

    /**
     * For an F_2 item, z.k().c(false) runs first. The call is then forwarded to the presenter's e,
     * and is skipped when e is null.
     */
    override fun b(item: l.n_2, invoked: Boolean) {
        if (item is F_2) item.z.k().c(false)
        (payload as m.k_2).e?.b(item, invoked)
    }

    override fun c(): ClipData? = (payload as ContentInfo).clip

    override fun createWebView(webview: WebView): WebViewProviderBoundaryInterface = P0.b_2.c(
        WebViewProviderBoundaryInterface::class.java,
        (payload as WebViewProviderFactoryBoundaryInterface).createWebView(webview)
    ) as WebViewProviderBoundaryInterface

    /**
     * The presenter's own c is declined with false. Any other item must be an F_2 with a non-null
     * A, and a null e also yields false.
     */
    override fun d(item: l.n_2): Boolean {
        val presenter = payload as m.k_2
        if (item === presenter.c) return false
        Objects.requireNonNull((item as F_2).A)
        return presenter.e?.d(item) ?: false
    }

    override fun e(item: l.n_2, event: p_2) {
        val cascadingMenu = payload as l.h
        // A null token removes every pending callback and message on f, not only those for item.
        cascadingMenu.f.removeCallbacksAndMessages(null)
        val list = cascadingMenu.h
        val indexOfFirst = list.indexOfFirst { item === (it as l.g_2).b }
        // An item with no matching entry in h leaves nothing scheduled, because the handler was
        // already cleared.
        if (indexOfFirst == -1) return
        // For an item at index 1 of three entries, nextLevel is the entry at index 2. For the last
        // entry it is null.
        val nextLevel = list.getOrNull(indexOfFirst + 1) as l.g_2?
        val runnable = l.f_2(this, nextLevel, event, item)
        val runAt = SystemClock.uptimeMillis() + 200L
        // item is the token, so t and the next call to e can cancel this runnable before its 200
        // ms delay ends.
        cascadingMenu.f.postAtTime(runnable, item, runAt)
    }

    /**
     * Builds the ContentInfo from the builder payload and wraps it in a new holder of kind 2.
     */
    override fun f(): G.g_2 = G.g_2(AdapterHolder((payload as ContentInfo.Builder).build()))

    override fun g(what: Int, obj: Serializable?) {
        // Codes without a name, such as 9, log an empty message.
        val resultCodeToString = when (what) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6 to 8 carry the causing exception.
        if (what == 7 || what == 8 || what == 6) {
            // obj must be a Throwable or null here, since any other Serializable fails the cast.
            // For example, what = 2 instead logs "RESULT_ALREADY_INSTALLED" at debug level.
            Log.e("ProfileInstaller", resultCodeToString, obj as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultCodeToString)
        }
        (payload as ProfileInstallReceiver).setResultCode(what)
    }

    override fun getStatics(): StaticsBoundaryInterface = P0.b_2.c(
        StaticsBoundaryInterface::class.java,
        (payload as WebViewProviderFactoryBoundaryInterface).statics
    ) as StaticsBoundaryInterface

    /**
     * Fixed list that does not depend on payload.
     */
    override fun getSupportedFeatures(): Array<String> = arrayOf(
        "WEB_MESSAGE_LISTENER",
        "WEB_MESSAGE_ARRAY_BUFFER"
    )

    override fun h(view: View, insets: e0_2): e0_2 {
        val coordinatorLayout = payload as CoordinatorLayout
        // Objects.equals also covers a null k, and equal insets skip all work, including the
        // layout request.
        if (!Objects.equals(coordinatorLayout.k, insets)) {
            coordinatorLayout.k = insets
            val hasInsets = insets.d() > 0
            coordinatorLayout.l = hasInsets
            // The layout draws itself only while insets are present or it has a background.
            coordinatorLayout.setWillNotDraw(!hasInsets && coordinatorLayout.background == null)
            if (!insets.a.m()) {
                val length = coordinatorLayout.childCount
                for (i in 0 until length) {
                    val childAt = coordinatorLayout.getChildAt(i)
                    if (!childAt.fitsSystemWindows) continue
                    // Children that fit system windows must carry the layout's own params.
                    childAt.layoutParams as t.c_2
                }
            }
            coordinatorLayout.requestLayout()
        }
        return insets
    }

    override fun i(): Int = (payload as ContentInfo).flags

    override fun j(menu: l.n_2, menuItem: MenuItem): Boolean {
        // Nothing happens when z is null, and the item is always reported as not handled.
        payload.let { (it as ActionMenuView).z }?.let { (it as a1).a.G_3.o() }
        return false
    }

    override fun k() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun l(menu: l.n_2) {
        (payload as ActionMenuView).u?.l(menu)
    }

    override fun m(): Array<String> = (payload as WebViewProviderFactoryBoundaryInterface).supportedFeatures

    override fun n(): ContentInfo = payload as ContentInfo

    @Suppress("UNCHECKED_CAST")
    override suspend fun o(collector: FlowCollector<Any?>) {
        val safeCollector = J0.h(collector, coroutineContext)
        try {
            (payload as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.l()
        }
    }

    override fun onPostMessage(
        webview: WebView,
        webmessage: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    ) {
        var data: D.m_2? = null
        val messageInterface = P0.b_2.c(
            WebMessageBoundaryInterface::class.java, webmessage
        ) as WebMessageBoundaryInterface
        val portHandlers = messageInterface.ports
        // Each port handler gets its own holder of kind 14 around the port interface.
        val ports = arrayOfNulls<AdapterHolder>(portHandlers.size)
        for (i in portHandlers.indices) {
            val portHolder = AdapterHolder(14)
            portHolder.payload = P0.b_2.c(
                WebMessagePortBoundaryInterface::class.java, portHandlers[i]
            ) as WebMessagePortBoundaryInterface
            ports[i] = portHolder
        }
        // With this check true, payload type 0 becomes string data and type 1 becomes data with a
        // = 1 and a null b. Any other type leaves data null, and the method returns below.
        if (l_2.a.b()) {
            val messagePayload = P0.b_2.c(
                WebMessagePayloadBoundaryInterface::class.java, messageInterface.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            val type = messagePayload.type
            if (type == 0) {
                data = D.m_2(messagePayload.asString)
            } else if (type == 1) {
                val arrayBuffer = messagePayload.asArrayBuffer
                data = D.m_2()
                Objects.requireNonNull(arrayBuffer)
                data.b = null
                data.a = 1
            }
        } else {
            data = D.m_2(messageInterface.data)
        }
        if (data == null) return
        val replyProxyInterface = P0.b_2.c(
            JsReplyProxyBoundaryInterface::class.java, replyProxy
        ) as JsReplyProxyBoundaryInterface
        // The reply peer is reused if one is already attached to the proxy and is created once
        // otherwise.
        val replyPeer = replyProxyInterface.getOrCreatePeer { g_2(replyProxyInterface) } as g_2
        val bridge = (payload as I.d).a as z_2
        // Messages from sub-frames are only logged and never reach the bridge.
        if (!isMainFrame) {
            Logger.warn("Plugin execution is allowed in Main Frame only")
            return
        }
        val accessorType = data.a
        // Only string data (a = 0) may pass, so an ArrayBuffer message gets this far and then
        // throws IllegalStateException.
        if (accessorType != 0) {
            throw IllegalStateException("Wrong data accessor type detected. " + (if (accessorType != 0) {
                if (accessorType != 1) "Unknown" else "ArrayBuffer"
            } else "String") + " expected, but got " + "String")
        }
        bridge.postMessage(data.b as String?)
        // The reply peer is stored on the bridge after postMessage returns.
        bridge.d = replyPeer
    }

    override fun p(value: Int) {
    }

    override fun q(extras: Bundle) {
        G.c_2.h((payload as ContentInfo.Builder), extras)
    }

    override fun r(value: Int) {
    }

    override fun s(clip: Uri) {
        G.c_2.g((payload as ContentInfo.Builder), clip)
    }

    override fun t(menu: l.n_2, item: p_2) {
        (payload as l.h).f.removeCallbacksAndMessages(menu)
    }

    /**
     * Only kind 2 has its own text. Every other kind uses the default Object text.
     */
    override fun toString(): String = when (kind) {
        2 -> "ContentInfoCompat{${payload as ContentInfo}}"
        else -> super.toString()
    }

    override fun u(): Int = (payload as ContentInfo).source

    override fun v(cls: Class<*>, extras: O.c_2): I_2 {
        val initializers = payload as Array<O.d>
        var viewModel: I_2? = null
        // The loop does not stop at a match, so with two initializers for cls, g runs twice and
        // the second result is kept. No match, or a null result, ends in IllegalArgumentException.
        for (initializer in initializers) {
            if (initializer.a == cls) {
                viewModel = androidx.lifecycle.D_2.c.g(extras) as I_2?
            }
        }
        return viewModel ?: throw IllegalArgumentException("No initializer set for given class " + cls.name)
    }

    override fun w(value: Int, dx: Float) {
    }

    override fun x(value: Int) {
        G.c_2.f((payload as ContentInfo.Builder), value)
    }

    /**
     * accessOrder is true, so iterating the map visits entries from least to most recently
     * accessed.
     */
    constructor() : this(27, LinkedHashMap<Any?, Any?>(0, 0.75f, true))

    constructor(initializers: Array<O.d>) : this(9, initializers)

    constructor(view: TextView) : this(8, M.g_2(view))

    constructor(text: EditText) : this(7, D.c_2(text))

    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri) : this(
        4,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            I.g_2(contentUri, description, linkUri)
        } else {
            G.m_2(contentUri, description, linkUri)
        }
    )

    /**
     * Kind 5 stores the block that o runs.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(5, block)

    constructor(info: ContentInfo) : this(2, info)

    /**
     * Kind 1 holds the value G.c_2.c builds from the clip and its source.
     */
    constructor(data: ClipData, source: Int) : this(1, G.c_2.c(data, source))
}
