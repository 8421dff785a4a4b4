/*
 * Checks Logger's local-file operations against a fresh TemporaryFolder for each test. Every call
 * returns a Result, and each test asserts success, the files left on disk, or through assertFails
 * the exception type of a failure. The helpers path and file build paths under the folder, and
 * file also writes text to them. write wraps a WriteSettings call in runBlocking.
 */
package app.storage

import android.util.Base64
import app.capacitor.logging.Logger
import app.files.CreateOptions
import app.files.DirectoryMoveException
import app.files.EntryType
import app.files.FileMetadata
import app.files.FileOperationException
import app.files.MissingFileException
import app.files.MissingParentException
import app.files.PathEntry
import app.files.ReadOptions
import app.files.SaveMode
import app.files.TextEncoding
import app.files.WriteSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * reified lets the is T check run at run time; a success gives null, which is not T, so it fails
 * too and prints the Result.
 */
inline fun <reified T : Throwable> assertFails(result: Result<*>) =
    assertTrue("$result", result.exceptionOrNull() is T)

@RunWith(RobolectricTestRunner::class)
class LocalStorageTest {
    // The get: target puts the annotation on the getter; without it the annotation would land on
    // the private backing field, which JUnit rejects as not public.
    @get:Rule
    val folder = TemporaryFolder()

    private val logger = Logger(0)
    private val utf8 = TextEncoding(Charsets.UTF_8)

    // Only builds the path; nothing is created on disk.
    private fun path(name: String) = File(folder.root, name).path

    private fun file(name: String, text: String) = path(name).also { File(it).writeText(text) }

    // A null encoding marks data as Base64, as the Base64 test shows; recursive defaults to false.
    private fun write(path: String, data: String, mode: SaveMode, encoding: TextEncoding? = utf8, recursive: Boolean = false) =
        runBlocking { logger.D(path, WriteSettings(data, mode, recursive, encoding)) }

    @Test
    fun readsWholeFileAsTextOrBase64() = runBlocking {
        val path = file("a.txt", "héllo")
        assertEquals("héllo", logger.B(path, ReadOptions(utf8)).getOrThrow())
        assertEquals(Base64.encodeToString("héllo".toByteArray(), Base64.NO_WRAP), logger.B(path, ReadOptions(null)).getOrThrow())
        assertFails<MissingFileException>(logger.B(path("none"), ReadOptions(utf8)))
    }

    @Test
    fun writesCreatingTheFileThenOverwritesOrAppends() {
        val path = path("w.txt")
        assertTrue(write(path, "one", SaveMode.WRITE).isSuccess)
        // APPEND after WRITE yields "onetwo", and the later WRITE replaces everything, leaving
        // "three".
        write(path, "two", SaveMode.APPEND)
        assertEquals("onetwo", File(path).readText())
        write(path, "three", SaveMode.WRITE)
        assertEquals("three", File(path).readText())
    }

    @Test
    fun writesBase64WithOrWithoutDataPrefix() {
        val path = path("b.bin")
        // "aGk=" decodes to "hi"; the data: prefix up to the comma is expected to be dropped, and
        // bare Base64 is appended as it is.
        write(path, "data:text/plain;base64,aGk=", SaveMode.WRITE, null)
        assertEquals("hi", File(path).readText())
        write(path, "aGk=", SaveMode.APPEND, null)
        assertEquals("hihi", File(path).readText())
    }

    @Test
    fun writeMakesParentsOnlyWhenRecursive() {
        // Parent x does not exist, so only the recursive write may succeed.
        assertFails<MissingParentException>(write(path("x/y.txt"), "z", SaveMode.WRITE))
        assertTrue(write(path("x/y.txt"), "z", SaveMode.WRITE, recursive = true).isSuccess)
    }

    @Test
    fun movesFile() = runBlocking {
        val from = file("m.txt", "move")
        assertTrue(logger.C(from, path("n.txt")).isSuccess)
        assertFalse(File(from).exists())
        assertEquals("move", File(path("n.txt")).readText())
    }

    @Test
    fun moveRules() = runBlocking {
        val from = file("m.txt", "move")
        // A target naming the source itself, even through ./, is expected to succeed and leave the
        // content intact.
        assertTrue(logger.C(from, from).isSuccess)
        assertTrue(logger.C(from, path("./m.txt")).isSuccess)
        assertEquals("move", File(from).readText())
        assertFails<MissingFileException>(logger.C(path("none"), path("n.txt")))
        // An existing folder as the target fails, and so does a target whose parent is missing;
        // the source survives both.
        assertFails<DirectoryMoveException>(logger.C(from, folder.newFolder("d").path))
        assertFails<MissingParentException>(logger.C(from, path("no/n.txt")))
        assertTrue(File(from).exists())
    }

    @Test
    fun copiesFile() = runBlocking {
        val from = file("c.txt", "copy")
        val to = file("d.txt", "old")
        // The existing "old" target is expected to be overwritten.
        assertTrue(logger.copy(from, to).isSuccess)
        assertEquals("copy", File(to).readText())
        assertTrue(logger.copy(from, from).isSuccess)
        assertEquals("copy", File(from).readText())
        assertFails<MissingFileException>(logger.copy(path("none"), to))
    }

    @Test
    fun renamesInItsFolder() = runBlocking {
        val from = file("r.txt", "r")
        // The second argument is a bare name, expected to land beside the source.
        assertTrue(logger.f(from, "s.txt").isSuccess)
        assertEquals("r", File(path("s.txt")).readText())
        assertFalse(File(from).exists())
    }

    @Test
    fun copiesFolderTree() = runBlocking {
        folder.newFolder("src", "inner")
        file("src/top.txt", "top")
        file("src/inner/deep.txt", "deep")
        // The nested inner folder is expected to be copied together with its file.
        assertTrue(logger.y(path("src"), path("dst")).isSuccess)
        assertEquals("top", File(path("dst/top.txt")).readText())
        assertEquals("deep", File(path("dst/inner/deep.txt")).readText())
    }

    @Test
    fun createsFileAndFolderWithParentsOnlyWhenRecursive() = runBlocking {
        assertFails<MissingParentException>(logger.create(path("p/f.txt"), CreateOptions(false)))
        assertTrue(logger.create(path("p/f.txt"), CreateOptions(true)).isSuccess)
        assertEquals(0L, File(path("p/f.txt")).length())
        // Creating the same file again, now that it exists, must fail with FileOperationException.
        assertFails<FileOperationException>(logger.create(path("p/f.txt"), CreateOptions(false)))
        assertFails<MissingParentException>(logger.i(path("q/r"), CreateOptions(false)))
        assertTrue(logger.i(path("q/r"), CreateOptions(true)).isSuccess)
        assertTrue(File(path("q/r")).isDirectory)
    }

    @Test
    fun deletesFolderContentsOnlyWhenRecursive() = runBlocking {
        folder.newFolder("full")
        file("full/a.txt", "a")
        // With j0.b_2(false), a non-empty folder must fail and keep its file; with j0.b_2(true),
        // the whole folder goes.
        assertFails<FileOperationException>(logger.m(path("full"), j0.b_2(false)))
        assertTrue(File(path("full/a.txt")).exists())
        assertTrue(logger.m(path("full"), j0.b_2(true)).isSuccess)
        assertFalse(File(path("full")).exists())
        // A second deletion finds nothing and fails.
        assertFails<MissingFileException>(logger.m(path("full"), j0.b_2(true)))
    }

    @Test
    fun deletesFile() = runBlocking {
        val path = file("del.txt", "x")
        assertTrue(logger.delete(path).isSuccess)
        assertFalse(File(path).exists())
        assertFails<MissingFileException>(logger.delete(path))
    }

    @Test
    fun listsFolderAndReadsMetadata() = runBlocking {
        folder.newFolder("sub")
        val path = file("f.txt", "four")
        // Entries are compared as a map of path to type, so listing order does not matter.
        val entries = logger.s(folder.root.path).getOrThrow() as List<*>
        assertEquals(
            mapOf(path("f.txt") to EntryType.FILE, path("sub") to EntryType.DIRECTORY),
            entries.map { it as PathEntry }.associate { it.fullPath to it.type }
        )
        // Size 4 is the byte length of "four", and the time is expected to match
        // File.lastModified.
        assertEquals(FileMetadata("f.txt", 4, File(path).lastModified(), EntryType.FILE), logger.x(path).getOrThrow())
        assertEquals(EntryType.DIRECTORY, (logger.x(path("sub")).getOrThrow() as FileMetadata).type)
        assertFails<MissingFileException>(logger.s(path("none")))
    }
}
