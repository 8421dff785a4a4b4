// Stand-in for the profile installer's diagnostics callback.
package Q

import java.io.Serializable

interface f_2 {
    fun g(code: Int, data: Serializable?)
    fun k()
}
