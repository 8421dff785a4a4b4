package app.bridge

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.webkit.WebView
import androidx.appcompat.widget.ActionMenuView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.emoji2.text.y_2
import androidx.lifecycle.I_2
import androidx.profileinstaller.ProfileInstallReceiver
import app.capacitor.logging.Logger
import G.e0_2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import l.F_2
import l.g_2
import l.n_2
import l.p_2
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun failure(block: () -> Unit): Throwable? = runCatching(block).exceptionOrNull()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** "ab", an emoji span over a surrogate pair, "cd"; the cursor after the emoji. */
    private fun emojiText() = SpannableStringBuilder("ab\uD83D\uDE00cd").apply {
        setSpan(y_2(), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        Selection.setSelection(this, 4)
    }

    @Test
    fun deletesEmojiSpansAsOneEdit() {
        var batches = 0
        val connection = M.b_2(object : BaseInputConnection(View(context), true) {
            override fun beginBatchEdit() = true.also { batches++ }
        })
        val text = emojiText()
        assertTrue(Logger.deleteEmojiSpansAround(connection, text, 1, 0, false))
        assertEquals("abcd", text.toString())
        assertEquals(1, batches)
        val codePoints = emojiText()
        assertTrue(Logger.deleteEmojiSpansAround(connection, codePoints, 1, 0, true))
        assertEquals("abcd", codePoints.toString())
    }

    @Test
    fun emojiSpanDeletionRefusals() {
        assertFalse(Logger.deleteEmojiSpansAround(null, null, 1, 0, false))
        assertFalse(Logger.deleteEmojiSpansAround(null, emojiText(), -1, 0, false))
        assertFalse(Logger.deleteEmojiSpansAround(null, emojiText().apply { Selection.setSelection(this, 0, 4) }, 1, 0, false))
        assertFalse(Logger.deleteEmojiSpansAround(null, SpannableStringBuilder("abcd").apply { Selection.setSelection(this, 2) }, 1, 1, false))
        val unpaired = SpannableStringBuilder("a\uDE00b").apply { Selection.setSelection(this, 2) }
        assertFalse(Logger.deleteEmojiSpansAround(null, unpaired, 1, 0, true))
    }

    /** Runs [report] inside an ordered broadcast to a profile-install receiver; gives the result code. */
    private fun receiverResult(report: (ProfileInstallReceiver) -> Unit): Int {
        val receiver = object : ProfileInstallReceiver() {
            override fun onReceive(context: Context, intent: Intent) = report(this)
        }
        context.registerReceiver(receiver, IntentFilter("install"), Context.RECEIVER_NOT_EXPORTED)
        var code = -1
        context.sendOrderedBroadcast(Intent("install"), null, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                code = resultCode
            }
        }, null, 0, null, null)
        idle(0)
        context.unregisterReceiver(receiver)
        return code
    }

    @Test
    fun reportsProfileInstallResults() {
        val error = IOException("disk")
        assertEquals(1, receiverResult { AdapterHolder(0, it).g(1, null) })
        assertEquals(7, receiverResult { AdapterHolder(0, it).g(7, error) })
        AdapterHolder(0).k()
        Logger(0).g(2, null)
        Logger(0).g(8, error)
        Logger(5).g(1, null)
        Logger(5).k()
        Logger(0).k()
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        assertEquals(
            listOf("RESULT_INSTALL_SUCCESS", "RESULT_IO_EXCEPTION", "DIAGNOSTIC_PROFILE_IS_COMPRESSED", "RESULT_ALREADY_INSTALLED",
                "RESULT_PARSE_EXCEPTION", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"),
            logs.map { it.msg }
        )
        assertSame(error, logs[1].throwable)
        assertSame(error, logs[4].throwable)
    }

    @Test
    fun viewModelFactories() {
        assertTrue(failure { AdapterHolder(0).a(I_2::class.java) } is UnsupportedOperationException)
        val factory = AdapterHolder(arrayOf(O.d(P.a_2::class.java), O.d(I_2::class.java)))
        assertTrue(factory.v(I_2::class.java, O.c_2()) is I_2)
        assertEquals("No initializer set for given class java.lang.String", failure { factory.v(String::class.java, O.c_2()) }?.message)
        assertTrue(Logger(4).v(I_2::class.java, O.c_2()) is P.a_2)
        assertTrue((Logger(0).a(I_2::class.java) as androidx.fragment.app.s_2).a)
    }

    @Test
    fun buildsAndWrapsContentInfo() {
        val clip = ClipData.newPlainText("label", "text")
        val link = Uri.parse("https://example.invalid/")
        val builder = AdapterHolder(clip, ContentInfo.SOURCE_CLIPBOARD)
        builder.x(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        builder.s(link)
        builder.q(Bundle().apply { putString("k", "v") })
        val info = builder.f().a
        assertSame(clip, info.c())
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info.i())
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, info.u())
        assertEquals(link, info.n().linkUri)
        assertEquals("v", info.n().extras!!.getString("k"))
        assertEquals("ContentInfoCompat{${info.n()}}", info.toString())
        val content = Uri.parse("content://files/a")
        val input = AdapterHolder(content, ClipDescription("d", arrayOf("text/plain")), link).payload as I.g_2
        assertEquals(content, input.a.contentUri)
        assertEquals(link, input.a.linkUri)
    }

    private class Callback : l.y_2 {
        val closed = ArrayList<n_2>()
        val opened = ArrayList<n_2>()

        override fun b(menu: n_2, closing: Boolean) {
            closed.add(menu)
        }

        override fun d(menu: n_2): Boolean = opened.add(menu)
    }

    @Test
    fun forwardsPresenterCallbacks() {
        val root = n_2()
        val callback = Callback()
        val presenter = AdapterHolder(0, m.k_2().apply { c = root; e = callback })
        val sub = F_2(root, p_2())
        presenter.b(sub, true)
        assertTrue(root.closed)
        assertEquals(listOf<n_2>(sub), callback.closed)
        assertFalse(presenter.d(root))
        assertTrue(presenter.d(sub))
        assertEquals(listOf<n_2>(sub), callback.opened)
    }

    @Test
    fun hoverSchedulesSubmenuStep() {
        val first = n_2()
        val next = n_2()
        val popup = l.h(Handler(Looper.getMainLooper())).apply { h.add(g_2(first)); h.add(g_2(next)) }
        val hover = AdapterHolder(0, popup)
        hover.e(first, p_2())
        idle(199)
        assertFalse(next.closed)
        idle(1)
        assertTrue(next.closed)
        next.closed = false
        hover.e(first, p_2())
        hover.t(first, p_2())
        idle(300)
        assertFalse(next.closed)
    }

    @Test
    fun forwardsActionMenuCallbacks() {
        val view = ActionMenuView(context)
        val changed = ArrayList<n_2>()
        view.u = object : l.l_2 {
            override fun j(menu: n_2, menuItem: android.view.MenuItem) = true
            override fun l(menu: n_2) {
                changed.add(menu)
            }
        }
        var clicked = 0
        val menu = n_2()
        val holder = AdapterHolder(0, view)
        holder.l(menu)
        assertEquals(listOf(menu), changed)
        assertFalse(holder.j(menu, RoboMenuItem()))
        view.z = m.a1(m.a1.Owner { clicked++ })
        assertFalse(holder.j(menu, RoboMenuItem()))
        assertEquals(1, clicked)
    }

    @Test
    fun appliesInsetsToCoordinatorLayout() {
        val layout = CoordinatorLayout(context)
        layout.addView(View(context).apply { fitsSystemWindows = true; layoutParams = t.c_2(1, 1) })
        val holder = AdapterHolder(0, layout)
        val insets = e0_2(10, false)
        assertSame(insets, holder.h(layout, insets))
        assertSame(insets, layout.k)
        assertTrue(layout.l)
        assertFalse(layout.willNotDraw())
        assertTrue(layout.isLayoutRequested)
        layout.measure(0, 0)
        layout.layout(0, 0, 1, 1)
        holder.h(layout, e0_2(10, false))
        assertSame(insets, layout.k)
        assertFalse(layout.isLayoutRequested)
        holder.h(layout, e0_2(0, true))
        assertFalse(layout.l)
        assertTrue(layout.willNotDraw())
    }

    @Test
    fun adaptsWebViewProviderFactory() {
        val handler = InvocationHandler { _, _, _ -> null }
        val factory = AdapterHolder(0, object : WebViewProviderFactoryBoundaryInterface {
            override fun createWebView(webview: WebView) = handler
            override val statics = handler
            override val supportedFeatures = arrayOf("A")
        })
        assertSame(handler, Proxy.getInvocationHandler(factory.createWebView(WebView(context))))
        val statics: StaticsBoundaryInterface = factory.getStatics()
        assertSame(handler, Proxy.getInvocationHandler(statics))
        assertArrayEquals(arrayOf("A"), factory.m())
        assertArrayEquals(arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"), factory.getSupportedFeatures())
    }

    @Test
    fun flowFromBlockReleasesItsCollector() = runBlocking {
        val got = ArrayList<Any?>()
        AdapterHolder { emit(1); emit(2) }.o { got.add(it) }
        assertEquals(listOf<Any?>(1, 2), got)
        var kept: FlowCollector<Any?>? = null
        val thrown = failure { runBlocking { AdapterHolder { kept = this; throw IOException("block") }.o { got.add(it) } } }
        assertTrue(thrown is IOException)
        assertTrue(failure { runBlocking { kept!!.emit(3) } } is IllegalStateException)
    }

    @Test
    fun resetsFragmentState() {
        val manager = androidx.fragment.app.f_2()
        val state = manager.c
        state.B = true
        AdapterHolder(0, manager).resetFragmentState()
        assertTrue(state.B)
        state.u = Any()
        state.H = Any()
        state.C = true
        state.c.a.add(null)
        AdapterHolder(0, manager).resetFragmentState()
        assertFalse(state.B || state.C)
        state.c.a.add(Any())
        assertTrue(failure { AdapterHolder(0, manager).resetFragmentState() } is ClassCastException)
    }
}
