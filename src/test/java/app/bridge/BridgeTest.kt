package app.bridge

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.RoboCookieManager
import android.webkit.WebView
import app.capacitor.logging.Logger
import com.getcapacitor.D_2
import com.getcapacitor.H_2
import com.getcapacitor.r_2
import com.getcapacitor.z_2
import j0.x
import org.apache.cordova.engine.SystemWebView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCookieManager
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.lang.reflect.InvocationHandler
import java.util.concurrent.Callable
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        Logger.config = null
        l_2.a.supported = false
    }

    private fun logged(tag: String = "Capacitor") = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun loggingFollowsConfig() {
        Logger.warn("on")
        Logger.config = r_2(true)
        Logger.error("tagged", "also", null)
        Logger.config = r_2(false)
        Logger.debug("off")
        Logger.error("off", null)
        assertEquals(listOf("on"), logged())
        assertEquals(listOf("also"), logged("tagged"))
        assertTrue(!Logger.isLoggingEnabled())
        assertEquals("Capacitor/A/B", Logger.tag("A", "B"))
        assertEquals("Capacitor", Logger.tag())
    }

    @Test
    fun findsFolderByNameOrAlias() {
        assertEquals("foobar", Logger.sanitizeAlias("Foo-Bar 2"))
        assertEquals(x.CACHE, Logger.findByNameOrAlias("Cache"))
        assertEquals(x.EXTERNAL, Logger.findByNameOrAlias("SD-card 1"))
        assertNull(Logger.findByNameOrAlias(" "))
        assertNull(Logger.findByNameOrAlias("nowhere"))
    }

    /** An AssetManager over a zip whose capacitor.plugins.json holds [json], or none when null. */
    private fun assets(json: String?): AssetManager {
        if (json == null) return Resources.getSystem().assets
        val zip = File(context.cacheDir, "assets${json.hashCode()}.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/capacitor.plugins.json"))
            it.write(json.toByteArray())
        }
        return AssetManager().apply { addAssetPath(zip.path) }
    }

    private fun loadFailure(json: String?) =
        runCatching { AdapterHolder(0, assets(json)).loadPluginClasses() }.exceptionOrNull().let { (it as H_2).message }

    @Test
    fun loadsPluginClassesFromAppAssets() {
        assertEquals(emptyList<Class<out D_2>>(), AdapterHolder(0, context.assets).loadPluginClasses())
        assertEquals(listOf(D_2::class.java), AdapterHolder(0, assets("""[{"classpath":"com.getcapacitor.D_2"}]""")).loadPluginClasses())
    }

    @Test
    fun pluginLoadFailures() {
        assertEquals("Could not load capacitor.plugins.json", loadFailure(null))
        assertEquals("Could not parse capacitor.plugins.json as JSON", loadFailure("[{"))
        assertEquals("Could not find class by class path: no.Such", loadFailure("""[{"classpath":"no.Such"}]"""))
    }

    private fun handler(vararg answers: Pair<String, Any?>) = InvocationHandler { _, method, _ -> answers.toMap()[method.name] }

    private var peer: Any? = null
    private val reply = InvocationHandler { _, _, args -> peer ?: (args[0] as Callable<*>).call().also { peer = it } }

    private fun post(bridge: z_2, isMainFrame: Boolean, payloadType: Int = 0) {
        val payload = handler("getType" to payloadType, "getAsString" to "typed", "getAsArrayBuffer" to ByteArray(1))
        val message = handler("getData" to "plain", "getPorts" to arrayOf<InvocationHandler>(), "getMessagePayload" to payload)
        AdapterHolder(0, I.d(bridge)).onPostMessage(WebView(context), message, Uri.EMPTY, isMainFrame, reply)
    }

    @Test
    fun handsMainFrameMessagesToTheBridge() {
        val bridge = z_2()
        post(bridge, true)
        val peer = bridge.d
        post(bridge, true)
        assertEquals(listOf("plain", "plain"), bridge.posted)
        assertSame(peer, bridge.d)
        post(bridge, false)
        assertEquals(2, bridge.posted.size)
        assertTrue(logged().contains("Plugin execution is allowed in Main Frame only"))
    }

    @Test
    fun typedPayloads() {
        l_2.a.supported = true
        val bridge = z_2()
        post(bridge, true, 0)
        post(bridge, true, 2)
        assertEquals(listOf("typed"), bridge.posted)
        val error = runCatching { post(bridge, true, 1) }.exceptionOrNull()
        assertEquals("Wrong data accessor type detected. ArrayBuffer expected, but got String", error?.message)
    }

    @Test
    fun resolvesPrompt() {
        val confirmed = JsPromptResult { }
        AdapterHolder(0, confirmed).resolvePrompt("answer", true)
        assertTrue(confirmed.result)
        assertEquals("answer", confirmed.stringResult)
        val cancelled = JsPromptResult { }
        AdapterHolder(0, cancelled).resolvePrompt("answer", false)
        assertTrue(!cancelled.result)
    }

    /** Robolectric's cookie manager drops these two settings; this one keeps them. */
    class KeptCookies : RoboCookieManager() {
        var fileScheme = false
        val thirdParty = HashSet<WebView>()

        override fun setAcceptFileSchemeCookiesImpl(accept: Boolean) {
            fileScheme = accept
        }

        override fun allowFileSchemeCookiesImpl() = fileScheme

        override fun setAcceptThirdPartyCookies(webview: WebView, accept: Boolean) {
            if (accept) thirdParty.add(webview)
        }

        override fun acceptThirdPartyCookies(webview: WebView) = webview in thirdParty
    }

    @Test
    fun setsUpCookies() {
        ShadowCookieManager::class.java.getDeclaredField("cookieManager").apply { isAccessible = true }.set(null, KeptCookies())
        val view = SystemWebView(context)
        Logger(view)
        assertTrue(CookieManager.allowFileSchemeCookies())
        assertTrue(CookieManager.getInstance().acceptThirdPartyCookies(view))
    }

    @Test
    fun readsSignatures() {
        val signatures = arrayOf(Signature("0102"))
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "other.app"
            this.signatures = signatures
        })
        assertArrayEquals(signatures, Logger(0).getSignatures(context.packageManager, "other.app"))
        val missing = runCatching { Logger(0).getSignatures(context.packageManager, "no.app") }
        assertTrue(missing.exceptionOrNull() is PackageManager.NameNotFoundException)
    }
}
