package j0

/**
 * The app's folders, found by name or by one of the aliases in [c].
 */
enum class x(@JvmField vararg val c: String) {
    DATA("documents", "files"),
    CACHE("temp"),
    EXTERNAL("external storage", "sdcard")
}
