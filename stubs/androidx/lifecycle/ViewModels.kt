// Stand-ins for the lifecycle library's view model (I_2), factory (K_2) and initializer block (D_2: c.g makes a view model).
package androidx.lifecycle

open class I_2

interface K_2 {
    fun a(modelClass: Class<*>): I_2
    fun v(modelClass: Class<*>, extras: O.c_2): I_2
}

class D_2 {
    fun g(extras: O.c_2): I_2 = I_2()

    companion object {
        @JvmField
        val c = D_2()
    }
}
