// Stand-ins for the support library's web message (m_2: type a, data b) and edit-text helper (c_2).
package D

import android.widget.EditText

class m_2() {
    @JvmField
    var a = 0

    @JvmField
    var b: Any? = null

    constructor(data: String?) : this() {
        b = data
    }
}

class c_2(val text: EditText)
