// Stand-in for appcompat's ActionMenuView: a LinearLayout with its menu callback (u) and item listener (z).
package androidx.appcompat.widget

import android.content.Context
import android.widget.LinearLayout

class ActionMenuView(context: Context) : LinearLayout(context) {
    @JvmField
    var u: l.l_2? = null

    @JvmField
    var z: Any? = null
}
