// Stand-ins for the fragment library's manager (f_2, its state in c) and manager view model (s_2).
package androidx.fragment.app

class f_2 {
    @JvmField
    val c = State()

    class State {
        @JvmField
        var u: Any? = null

        @JvmField
        var B = false

        @JvmField
        var C = false

        @JvmField
        var H: Any? = null

        @JvmField
        val c = Store()
    }

    class Store {
        @JvmField
        val a = ArrayList<Any?>()

        fun f(): List<Any?> = a
    }
}

class s_2(@JvmField val a: Boolean) : androidx.lifecycle.I_2()
