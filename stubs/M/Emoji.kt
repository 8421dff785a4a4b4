// Stand-ins for the emoji support library's input-connection wrapper (b_2) and text-view helper (g_2).
package M

import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.TextView

class b_2(target: InputConnection) : InputConnectionWrapper(target, true)

class g_2(val view: TextView)
