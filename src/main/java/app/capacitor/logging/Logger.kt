/*
 * Writes gated entries to android.util.Log, matches a name or alias against the entries of x, and
 * deletes emoji spans around a collapsed cursor while keeping surrogate pairs whole. Every log
 * helper first reads the mutable companion field config, so a change to it takes effect on the
 * next call. Most suspending instance methods build one storage operation object and hand it to
 * withContext on Dispatchers.IO, returning its Result. Other instance members choose between
 * behaviours by the kind fixed at construction: 4 changes what a returns, and 5 silences g and k.
 */
package app.capacitor.logging

import M.b_2
import N0.C_2
import O.c_2
import Q.f_2
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.webkit.CookieManager
import androidx.fragment.app.s_2
import androidx.lifecycle.K_2
import com.getcapacitor.r_2
import app.files.CreateOptions
import app.files.ReadOptions
import app.files.WriteSettings
import app.fs.FileOperations
import app.storage.CopyFile
import app.storage.CopyFolder
import app.storage.CreateFile
import app.storage.DeleteFolder
import app.storage.MoveFile
import app.storage.ReadWholeFile
import app.storage.RenameFile
import app.storage.WriteFileContent
import j0.x
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import l.n_2
import l.y_2
import org.apache.cordova.engine.SystemWebView
import java.io.Serializable

/**
 * Logging helpers that only write to android.util.Log while logging is enabled in [config],
 * together with the instance members whose behaviour is selected by [kind].
 */
class Logger : C_2, K_2, f_2, y_2, FileOperations {
    // Selects the variant used by the members that switch on it
    @JvmField
    val kind: Int

    /**
     * kind is a val, so each instance keeps one variant for life; the members shown test only the
     * values 4 and 5.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    companion object {
        private const val LOG_TAG_CORE = "Capacitor"

        @JvmField
        var instance: Logger? = null

        /**
         * Read on every logging call; while it is null, logging counts as enabled.
         */
        @JvmField
        var config: r_2? = null

        @JvmField
        var alternateInstance: Logger? = null

        @JvmStatic
        fun isLoggingEnabled(): Boolean {
            // Copying to a local means the null check and the read of l use the same object even
            // if config is reassigned between them.
            val current = config
            return current == null || current.l
        }

        @JvmStatic
        fun tag(vararg subModules: String): String {
            // For example, tag("Http", "Req") gives "Capacitor/Http/Req", and a call with no
            // arguments gives the bare "Capacitor".
            return if (subModules.isNotEmpty()) {
                LOG_TAG_CORE + "/" + subModules.joinToString("/")
            } else {
                LOG_TAG_CORE
            }
        }

        @JvmStatic
        fun warn(message: String) {
            if (!isLoggingEnabled()) {
                // Don't log if logging is disabled.
                return
            }

            // Uses the core tag only, so warnings cannot carry a sub-module tag built by tag.
            Log.w(LOG_TAG_CORE, message)
        }

        @JvmStatic
        fun sanitizeAlias(alias: String): String {
            // Keeps only characters for which Character.isLetter is true, so digits, spaces and
            // punctuation are dropped and non-ASCII letters stay; "Google-Drive 2" becomes
            // "googledrive".
            val filteredString =
                alias
                    .asIterable()
                    .mapNotNull { c -> c.takeIf(Character::isLetter) }
                    .joinToString("")

            return filteredString.lowercase()
        }

        @JvmStatic
        fun debug(message: String) {
            // Routes through log, so debug output uses the debug level and the same enabled check.
            log(LOG_TAG_CORE, message)
        }

        @JvmStatic
        fun log(
            tag: String,
            message: String,
        ) {
            if (!isLoggingEnabled()) {
                // Don't log if logging is disabled.
                return
            }

            Log.d(tag, message)
        }

        @JvmStatic
        fun error(message: String) {
            // Passes a null exception, so the entry carries only the message.
            error(LOG_TAG_CORE, message, null)
        }

        @JvmStatic
        fun error(
            message: String,
            e: Exception?,
        ) {
            error(LOG_TAG_CORE, message, e)
        }

        @JvmStatic
        fun error(
            tag: String,
            message: String,
            e: Exception?,
        ) {
            if (!isLoggingEnabled()) {
                // Don't log if logging is disabled.
                return
            }

            // When e is null, the entry is written without a stack trace.
            Log.e(tag, message, e)
        }

        /**
         * Both sides are normalised by sanitizeAlias before comparing, so "My_Alias" matches
         * "myalias". The first entry in declaration order whose name or any value in c matches
         * wins, and a null or blank input returns null without scanning.
         */
        @JvmStatic
        fun findByNameOrAlias(namesOrAlias: String?): x? {
            if (namesOrAlias.isNullOrBlank()) {
                return null
            }

            for (provider in x.entries) {
                if (sanitizeAlias(namesOrAlias) == sanitizeAlias(provider.name) ||
                    provider.c.any { sanitizeAlias(namesOrAlias) == sanitizeAlias(it) }
                ) {
                    return provider
                }
            }

            return null
        }

        /**
         * Deletes the spans of type [androidx.emoji2.text.y_2] that overlap the range around the
         * collapsed selection, widening the deletion so that those spans are removed completely.
         *
         * @param inputConnection The [b_2] on which the deletion is batched
         * @param text Text to be searched for spans and deleted
         * @param startCursor Length of the range before the selection
         * @param endCursor Length of the range after the selection
         * @param leftToRight Whether the lengths count code points instead of UTF-16 units
         * @return true if spans were found and deleted
         */
        @JvmStatic
        fun deleteEmojiSpansAround(
            inputConnection: b_2?,
            text: Editable?,
            startCursor: Int,
            endCursor: Int,
            leftToRight: Boolean,
        ): Boolean {
            if (text == null || startCursor < 0 || endCursor < 0) {
                return false
            }

            var selectionStart = Selection.getSelectionStart(text)
            var selectionEnd = Selection.getSelectionEnd(text)
            // Only a collapsed cursor is handled; a ranged selection or text with no selection
            // returns false and nothing is changed.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }

            // With leftToRight the counts are code points. For "a😀b" with the cursor at UTF-16
            // index 3 and startCursor 1, the backward walk steps over both halves of the emoji and
            // returns 1. Otherwise 3 - 1 = 2 would land between the two halves.
            if (leftToRight) {
                selectionStart = findIndexBackward(text, selectionStart, Math.max(startCursor, 0))
                selectionEnd = findIndexForward(text, selectionEnd, Math.max(endCursor, 0))
            } else {
                // In this branch the counts are UTF-16 units, simply clamped to the text bounds.
                selectionStart = Math.max(selectionStart - startCursor, 0)
                selectionEnd = Math.min(selectionEnd + endCursor, text.length)
            }

            // The helpers return -1 when the walk meets an unpaired surrogate, and then nothing is
            // deleted.
            if (selectionStart == -1 || selectionEnd == -1) {
                return false
            }

            val spans = text.getSpans(selectionStart, selectionEnd, androidx.emoji2.text.y_2::class.java)
            var found = false
            if (spans != null && spans.isNotEmpty()) {
                for (span in spans) {
                    val spanStart = text.getSpanStart(span)
                    val spanEnd = text.getSpanEnd(span)
                    // Widens the range to the union of every overlapping span, so a span that only
                    // partly overlaps the range is still deleted in full.
                    selectionStart = Math.min(spanStart, selectionStart)
                    selectionEnd = Math.max(spanEnd, selectionEnd)
                }
                // Make sure we don't get out of bounds on the edges
                selectionStart = Math.max(selectionStart, 0)
                selectionEnd = Math.min(selectionEnd, text.length)

                // Bracketing the delete with begin and end batch edit groups the change on
                // inputConnection into one batched edit.
                inputConnection!!.beginBatchEdit()
                text.delete(selectionStart, selectionEnd)
                inputConnection.endBatchEdit()
                found = true
            }

            // False also covers a valid range that holds no matching spans; plain text in that
            // range is never deleted here.
            return found
        }

        // Moves back from start by the given number of code points; -1 on an unpaired surrogate
        private fun findIndexBackward(text: CharSequence, start: Int, numCodePoints: Int): Int {
            var currentIndex = start
            var remaining = numCodePoints
            val length = text.length
            // Rejects a start outside 0..length or a negative count before walking.
            if (currentIndex < 0 || length < currentIndex || remaining < 0) {
                return -1
            }
            var waitingHighSurrogate = false
            while (true) {
                if (remaining == 0) {
                    return currentIndex
                }
                currentIndex--
                if (currentIndex < 0) {
                    // Running off the start with code points still to skip clamps to 0, unless
                    // only a low surrogate was seen, which is an unpaired half.
                    return if (waitingHighSurrogate) -1 else 0
                }
                val c = text[currentIndex]
                if (waitingHighSurrogate) {
                    if (!Character.isHighSurrogate(c)) {
                        return -1
                    }
                    remaining--
                    waitingHighSurrogate = false
                    continue
                }
                if (!Character.isSurrogate(c)) {
                    remaining--
                    continue
                }
                // Walking backward, a high surrogate must come right after a low one; one met on
                // its own is unpaired.
                if (Character.isHighSurrogate(c)) {
                    return -1
                }
                waitingHighSurrogate = true
            }
        }

        // Moves forward from start by the given number of code points; -1 on an unpaired surrogate
        private fun findIndexForward(text: CharSequence, start: Int, numCodePoints: Int): Int {
            var currentIndex = start
            var remaining = numCodePoints
            val length = text.length
            if (currentIndex < 0 || length < currentIndex || remaining < 0) {
                return -1
            }
            var waitingLowSurrogate = false
            while (true) {
                if (remaining == 0) {
                    return currentIndex
                }
                // Reaching the end clamps to length, unless a high surrogate is still waiting for
                // its low half.
                if (currentIndex >= length) {
                    return if (waitingLowSurrogate) -1 else length
                }
                val c = text[currentIndex]
                if (waitingLowSurrogate) {
                    if (!Character.isLowSurrogate(c)) {
                        return -1
                    }
                    remaining--
                    currentIndex++
                    waitingLowSurrogate = false
                    continue
                }
                if (!Character.isSurrogate(c)) {
                    remaining--
                    currentIndex++
                    continue
                }
                // Walking forward, a low surrogate with no high surrogate before it is unpaired.
                if (Character.isLowSurrogate(c)) {
                    return -1
                }
                currentIndex++
                waitingLowSurrogate = true
            }
        }
    }

    private fun ignoreResult(code: Int, data: Serializable?) {}

    private fun ignoreDiagnostic() {}

    /**
     * Like the other suspending file members, this wraps one operation object in withContext, so
     * the work runs on the IO dispatcher while the caller suspends until the Result is ready.
     */
    suspend fun B(value: String, options: ReadOptions): Result<Any?> =
        withContext(Dispatchers.IO, ReadWholeFile(value, options))

    /**
     * MoveFile, like WriteFileContent and CopyFolder, also receives this instance.
     */
    suspend fun C(first: String, second: String): Result<Any?> =
        withContext(Dispatchers.IO, MoveFile(first, second, this))

    suspend fun D(value: String, options: WriteSettings): Result<Any?> =
        withContext(Dispatchers.IO, WriteFileContent(value, this, options))

    /**
     * Kind 4 yields P.a_2(); every other kind yields s_2(true).
     */
    override fun a(modelClass: Class<*>): androidx.lifecycle.I_2 {
        return when (kind) {
            4 -> P.a_2()
            else -> s_2(true)
        }
    }

    override fun b(menu: n_2, closing: Boolean) {}

    /**
     * Always returns false.
     */
    override fun d(menu: n_2): Boolean {
        return false
    }

    override suspend fun copy(first: String, second: String): Result<Any?> =
        withContext(Dispatchers.IO, CopyFile(first, second))

    suspend fun f(first: String, second: String): Result<Any?> =
        withContext(Dispatchers.IO, RenameFile(first, second))

    /**
     * Kind 5 ignores every report. Otherwise the code is mapped to its constant name, and codes
     * with no mapping, such as 9, log an empty message.
     */
    override fun g(code: Int, data: Serializable?) {
        when (kind) {
            5 -> {}
            else -> {
                val message =
                    when (code) {
                        1 -> "RESULT_INSTALL_SUCCESS"
                        2 -> "RESULT_ALREADY_INSTALLED"
                        3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                        4 -> "RESULT_NOT_WRITABLE"
                        5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                        6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                        7 -> "RESULT_IO_EXCEPTION"
                        8 -> "RESULT_PARSE_EXCEPTION"
                        10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                        11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                        else -> ""
                    }
                // Codes 6, 7 and 8 go to Log.e with data as the throwable, so for those codes data
                // must be a Throwable or null, or the cast throws ClassCastException. For example,
                // g(7, e) logs "RESULT_IO_EXCEPTION" with e's stack trace, while every other code
                // logs at debug level with no throwable.
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", message)
                } else {
                    Log.e("ProfileInstaller", message, data as Throwable?)
                }
            }
        }
    }

    override suspend fun create(value: String, options: CreateOptions): Result<Any?> =
        withContext(Dispatchers.IO, CreateFile(value, options))

    suspend fun i(value: String, options: CreateOptions): Result<Any?> =
        withContext(Dispatchers.IO, h0.CreateFolder(value, options))

    /**
     * Kind 5 stays silent; any other kind logs the diagnostic at debug level.
     */
    override fun k() {
        when (kind) {
            5 -> {}
            else -> {
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
            }
        }
    }

    suspend fun m(value: String, options: j0.b_2): Result<Any?> =
        withContext(Dispatchers.IO, DeleteFolder(value, options))

    override suspend fun delete(value: String): Result<Any?> =
        withContext(Dispatchers.IO, h0.DeleteFile(value))

    suspend fun s(value: String): Result<Any?> =
        withContext(Dispatchers.IO, h0.ListFolder(value))

    /**
     * Asks for GET_SIGNATURES and returns the signatures field of the package info, which may be
     * null.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        // An uninstalled package throws NameNotFoundException.
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    /**
     * Every kind delegates to a(modelClass), so the returned object is chosen by kind exactly as
     * in a.
     */
    override fun v(modelClass: Class<*>, extras: c_2): androidx.lifecycle.I_2 {
        return when (kind) {
            4 -> a(modelClass)
            else -> a(modelClass)
        }
    }

    /**
     * Always returns false, whatever the sequence holds.
     */
    fun accepts(sequence: CharSequence): Boolean {
        return false
    }

    suspend fun x(value: String): Result<Any?> =
        withContext(Dispatchers.IO, h0.ReadFileMetadata(value))

    suspend fun y(first: String, second: String): Result<Any?> =
        withContext(Dispatchers.IO, CopyFolder(first, second, this))

    /**
     * Fixes kind to 3. Accepting file-scheme cookies is set through a static call, so it applies
     * to the whole CookieManager, while third-party cookies are enabled only for the given view.
     */
    constructor(view: SystemWebView) {
        kind = 3
        val instance = CookieManager.getInstance()
        CookieManager.setAcceptFileSchemeCookies(true)
        instance.setAcceptThirdPartyCookies(view, true)
    }
}
