// Stand-in for CoordinatorLayout: a ViewGroup holding its last insets (k) and whether it draws them (l).
package androidx.coordinatorlayout.widget

import android.content.Context
import android.view.ViewGroup
import G.e0_2

class CoordinatorLayout(context: Context) : ViewGroup(context) {
    @JvmField
    var k: e0_2? = null

    @JvmField
    var l = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {}
}
