// Stand-ins for the bridge host: plugin base (D_2), load failure (H_2), config (r_2, l: logging on) and message handler (z_2).
package com.getcapacitor

import app.bridge.g_2

open class D_2

class H_2(message: String) : Exception(message)

class r_2(@JvmField val l: Boolean)

/** Keeps each message it is posted; [d] is the reply peer. */
class z_2 {
    @JvmField
    val posted = ArrayList<String?>()

    @JvmField
    var d: g_2? = null

    fun postMessage(message: String?) {
        posted.add(message)
    }
}
