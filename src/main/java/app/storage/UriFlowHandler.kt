package app.storage

import android.net.Uri
import app.bridge.AdapterHolder
import app.bridge.AdapterHolder.Companion.mapResultError

/**
 * Maps a failure of reading [uri] as [resolver]'s mapResultError does.
 */
class UriFlowHandler(
    private val resolver: AdapterHolder,
    private val uri: Uri
) : (Throwable) -> Throwable {
    override fun invoke(error: Throwable): Throwable =
        resolver.mapResultError(Result.failure(error), uri).exceptionOrNull()!!
}
