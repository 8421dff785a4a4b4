// Stand-ins for the support library's content-info and window-insets compat classes.
package G

import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View

/**
 * Imitates content-info and window-insets compat classes: c_2 passes each call straight to
 * ContentInfo.Builder, and e0_2 holds only a top inset and a consumed flag.
 */
interface d {
    fun c(): ClipData?
    fun i(): Int
    fun n(): ContentInfo
    fun u(): Int
}

interface f_2 {
    fun f(): g_2
    fun q(extras: Bundle)
    fun s(clip: Uri)
    fun x(value: Int)
}

interface s_2 {
    fun h(view: View, insets: e0_2): e0_2
}

/** Window insets: the top inset, and in [a] whether they were consumed. */
data class e0_2(private val top: Int, private val consumed: Boolean) {
    @JvmField
    val a = Impl(consumed)

    fun d(): Int = top

    class Impl(private val consumed: Boolean) {
        fun m(): Boolean = consumed
    }
}

class g_2(@JvmField val a: d)

class m_2(val uri: Uri, val description: ClipDescription, val linkUri: Uri)

object c_2 {
    @JvmStatic
    fun c(clip: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip, source)

    @JvmStatic
    fun f(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }

    @JvmStatic
    fun g(builder: ContentInfo.Builder, uri: Uri) {
        builder.setLinkUri(uri)
    }

    @JvmStatic
    fun h(builder: ContentInfo.Builder, extras: Bundle) {
        builder.setExtras(extras)
    }
}
