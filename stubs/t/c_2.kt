// Stand-in for the coordinator layout's own layout params.
package t

import android.view.ViewGroup

class c_2(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height)
