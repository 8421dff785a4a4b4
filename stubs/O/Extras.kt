// Stand-ins for the lifecycle library's creation extras (c_2) and view-model initializer (d, for class a).
package O

open class c_2

class d(@JvmField val a: Class<*>)
