package j0

/**
 * Options of a folder delete: its contents go too only when [recursive].
 */
class b_2(@JvmField val recursive: Boolean)
