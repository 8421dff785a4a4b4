/*
 * Checks the content-URI storage paths against FilesProvider, a test provider under the authority
 * files. It maps a URI's last path segment to a cache file and answers queries with one row of
 * test-set columns. Tests call served to write and register a file, then pass its URI to an
 * AdapterHolder built on the app resolver, or feed sources through OpenSourceStep inside a flow.
 * They then check the Result or the emitted strings, and may swap the provider's columns and
 * values between calls.
 */
package app.storage

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Base64
import app.bridge.AdapterHolder
import app.common.FileLocation
import app.files.DirectoryReadException
import app.files.EntryReference
import app.files.EntryType
import app.files.FileEntry
import app.files.FileMetadata
import app.files.PathEntry
import app.files.ReadOptions
import app.files.TextEncoding
import app.io.readChunks
import app.picker.EntryResolver
import app.picker.OpenSourceStep
import app.picker.PickerHandler
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException

/** Serves files by their last path segment, with the metadata columns that a test sets. */
class FilesProvider : ContentProvider() {
    /**
     * An unmapped segment makes query return null and makes openFile throw FileNotFoundException,
     * with the URI as its message.
     */
    val files = HashMap<String, File>()
    /**
     * Columns and values are matched by index into one row, and MatrixCursor.addRow throws if the
     * two arrays differ in length, so tests replace both. Numbers are given here as strings.
     */
    var columns = arrayOf("_display_name", "_size", "date_added")
    var values = arrayOf<Any?>("shown.txt", "5", "1700")

    override fun onCreate() = true

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? =
        files[uri.lastPathSegment]?.let { MatrixCursor(columns).apply { addRow(values) } }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
        files[uri.lastPathSegment] ?: throw FileNotFoundException(uri.toString()),
        ParcelFileDescriptor.MODE_READ_ONLY
    )

    override fun delete(uri: Uri, s: String?, a: Array<String>?) = if (files.remove(uri.lastPathSegment) != null) 1 else 0

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ContentTest {
    private val context = RuntimeEnvironment.getApplication()
    private val provider = Robolectric.setupContentProvider(FilesProvider::class.java, "files")
    private val holder = AdapterHolder(0, context.contentResolver)
    private val utf8 = ReadOptions(TextEncoding(Charsets.UTF_8))
    private val missing = Uri.parse("content://files/none")

    /**
     * Calling it again with the same name replaces the mapped file, so the URI then reads the new
     * text.
     */
    private fun served(name: String, text: String): Uri {
        provider.files[name] = File(context.cacheDir, name).apply { writeText(text) }
        return Uri.parse("content://files/$name")
    }

    /**
     * runBlocking rethrows the step's exception, which failure relies on; on success every emitted
     * string is returned in order.
     */
    private fun read(source: FileLocation, options: ReadOptions = utf8) = runBlocking {
        flow { OpenSourceStep(PickerHandler(EntryResolver(context), holder), source, options).invoke(this) }.toList()
    }

    /**
     * The !! makes a block that succeeds throw NullPointerException, so the test still fails.
     */
    private fun failure(block: () -> Unit): Throwable = runCatching(block).exceptionOrNull()!!

    private fun assertMissing(result: Result<*>) {
        val error = result.exceptionOrNull()
        assertTrue("$result", error is j0.o_2 && error.message!!.contains("content://files/none"))
    }

    @Test
    fun readsMetadata() = runBlocking {
        val uri = served("a.txt", "hello")
        assertEquals(FileMetadata("shown.txt", 5, 1700, EntryType.FILE), holder.loadAsset(uri).getOrThrow())
        assertMissing(holder.loadAsset(missing))
    }

    @Test
    fun sizeFallsBackToContentLengthAndDateTakenComesFirst() = runBlocking {
        // With no _size column, the expected size 6 is the byte length of "hello!", and datetaken
        // 12 is expected over date_added 34.
        val uri = served("a.txt", "hello!")
        provider.columns = arrayOf("_display_name", "datetaken", "date_added")
        provider.values = arrayOf("a", "12", "34")
        assertEquals(FileMetadata("a", 6, 12, EntryType.FILE), holder.loadAsset(uri).getOrThrow())
        // "big" and "when" are not numbers, and there is no name column, so the name a.txt comes
        // from the URI, the size falls back to 6 and the date to 0.
        provider.columns = arrayOf("_size", "date_added")
        provider.values = arrayOf("big", "when")
        assertEquals(FileMetadata("a.txt", 6, 0, EntryType.FILE), holder.loadAsset(uri).getOrThrow())
        provider.columns = arrayOf("_size", "datetaken")
        provider.values = arrayOf(null, null)
        assertEquals(FileMetadata("a.txt", 6, 0, EntryType.FILE), holder.loadAsset(uri).getOrThrow())
    }

    @Test
    fun readsWholeContent() = runBlocking {
        // "héllo" is 6 UTF-8 bytes, and ReadOptions(null) expects those bytes back as NO_WRAP
        // Base64.
        val uri = served("a.txt", "héllo")
        assertEquals("héllo", holder.fetchWithListener(uri, utf8).getOrThrow())
        assertEquals(Base64.encodeToString("héllo".toByteArray(), Base64.NO_WRAP), holder.fetchWithListener(uri, ReadOptions(null)).getOrThrow())
        assertMissing(holder.fetchWithListener(missing, utf8))
    }

    @Test
    fun deletesContent() = runBlocking {
        val uri = served("a.txt", "x")
        // Success is expected to remove the provider's mapping, which the next line checks.
        assertTrue(holder.loadStream(uri).isSuccess)
        assertFalse(provider.files.containsKey("a.txt"))
        assertMissing(holder.loadStream(missing))
    }

    @Test
    fun copiesContentToLocalPath() = runBlocking {
        val target = File(context.filesDir, "copy.txt")
        assertTrue(holder.loadNamedAsset(served("a.txt", "bytes"), target.path).isSuccess)
        assertEquals("bytes", target.readText())
        assertMissing(holder.loadNamedAsset(missing, target.path))
        // No provider is registered for elsewhere, and this case expects a j0.s_2 failure, not the
        // missing-content one.
        val unsupported = holder.loadNamedAsset(Uri.parse("content://elsewhere/x"), target.path)
        assertTrue("$unsupported", unsupported.exceptionOrNull() is j0.s_2)
    }

    @Test
    fun readsPickedSources() {
        File(context.filesDir, "p.txt").writeText("picked")
        // The test expects the directory name Documents to resolve, under Robolectric, to the app
        // files directory where p.txt was written.
        assertEquals(listOf("picked"), read(EntryReference("p.txt", "Documents")))
        assertEquals(listOf("picked"), read(PathEntry(File(context.filesDir, "p.txt").path, EntryType.FILE)))
        assertEquals(listOf("content"), read(FileEntry(served("c.txt", "content"))))
        assertEquals(listOf("content"), read(EntryReference("content://files/c.txt")))
    }

    @Test
    fun pickedSourceFailures() {
        assertTrue(failure { read(EntryReference("", "cache")) } is DirectoryReadException)
        assertTrue(failure { read(EntryReference("p.txt", "nowhere")) } is IllegalArgumentException)
        val error = failure { read(FileEntry(missing)) }
        assertTrue("$error", error is j0.o_2 && error.message!!.contains("content://files/none"))
    }

    @Test
    fun chunksKeepCharactersWholeAndEncodeBase64() = runBlocking {
        val chunks = ArrayList<String>()
        // "aé€b" is 1+2+3+1 = 7 bytes, so 2-byte reads would split é and €; the joined chunks must
        // still match the text and number more than two.
        readChunks(ByteArrayInputStream("aé€b".toByteArray()), utf8, 2) { chunks.add(it) }
        assertEquals("aé€b", chunks.joinToString(""))
        assertTrue(chunks.size > 2)
        chunks.clear()
        // 3-byte reads of "abcd" give "abc" as YWJj and "d" as padded ZA==, so padding appears
        // only in the last chunk.
        readChunks(ByteArrayInputStream("abcd".toByteArray()), ReadOptions(null), 3) { chunks.add(it) }
        assertEquals(listOf("YWJj", "ZA=="), chunks)
    }
}
