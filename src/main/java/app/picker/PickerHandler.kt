package app.picker

import app.bridge.AdapterHolder

/**
 * What a picked source is read through: [kind] resolves entry references, [resolver] holds the
 * app's ContentResolver.
 */
class PickerHandler(val kind: EntryResolver, val resolver: AdapterHolder)
