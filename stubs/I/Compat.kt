// Stand-ins for the support library's web-message listener holder (d) and input-content-info compat (g_2).
package I

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

class d(@JvmField val a: Any?)

class g_2(uri: Uri, description: ClipDescription, linkUri: Uri) {
    @JvmField
    val a = InputContentInfo(uri, description, linkUri)
}
