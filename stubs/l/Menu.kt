// Stand-ins for appcompat's menu classes: menus (n_2, submenu F_2), items (p_2), open levels (g_2), the cascading popup (h) and menu callbacks.
package l

import android.os.Handler
import android.view.MenuItem

open class n_2 {
    @JvmField
    var closed = false

    /** The root menu. */
    open fun k(): n_2 = this

    fun c(all: Boolean) {
        closed = true
    }
}

class F_2(@JvmField val z: n_2, @JvmField val A: p_2?) : n_2() {
    override fun k(): n_2 = z.k()
}

class p_2

class g_2(@JvmField val b: n_2)

class h(@JvmField val f: Handler) {
    @JvmField
    val h = ArrayList<g_2>()
}

/** The hover's submenu step: closes the next open level's menu. */
class f_2(owner: Any, private val next: g_2?, item: p_2, menu: n_2) : Runnable {
    override fun run() {
        next?.b?.c(false)
    }
}

interface y_2 {
    fun b(menu: n_2, closing: Boolean)
    fun d(menu: n_2): Boolean
}

interface l_2 {
    fun j(menu: n_2, menuItem: MenuItem): Boolean
    fun l(menu: n_2)
}
