// Stand-ins for appcompat's menu presenter (k_2), its callbacks (J0_2, c0_2) and the toolbar's menu-item listener (a1).
package m

import l.n_2
import l.p_2
import l.y_2

interface J0_2 {
    fun e(item: n_2, event: p_2)
    fun t(menu: n_2, item: p_2)
}

interface c0_2 {
    fun p(value: Int)
    fun r(value: Int)
    fun w(value: Int, dx: Float)
}

class k_2 {
    @JvmField
    var c: n_2? = null

    @JvmField
    var e: y_2? = null
}

class a1(@JvmField val a: Owner) {
    class Owner(@JvmField val G_3: Helper)

    fun interface Helper {
        fun o()
    }
}
