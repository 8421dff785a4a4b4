package app

import app.bridge.AdapterHolder
import app.capacitor.logging.Logger
import app.files.EntryReference
import app.files.PathEntry
import app.files.ReadOptions
import app.files.SaveMode
import app.files.TextEncoding
import app.files.WriteSettings
import app.picker.EntryResolver
import app.picker.OpenSourceStep
import app.picker.PickerHandler
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The library as an app starts it: writes a note into the DATA folder, reads it back as a picked
 * source, moves it and lists the folder. Run: mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val files = Logger(0)
        val picker = PickerHandler(EntryResolver(context), AdapterHolder(0, context.contentResolver))
        val text = TextEncoding(Charsets.UTF_8)
        val note = File(context.filesDir, "note.txt").path
        println("write $note: " + files.D(note, WriteSettings("Hello, storage", SaveMode.WRITE, false, text)))
        val read = flow { OpenSourceStep(picker, EntryReference("note.txt", "DATA"), ReadOptions(text)).invoke(this) }
        println("read DATA/note.txt: " + read.toList())
        val moved = File(context.filesDir, "moved.txt").path
        println("move to $moved: " + files.C(note, moved))
        val entries = files.s(context.filesDir.path).getOrThrow() as List<*>
        println("list: " + entries.map { (it as PathEntry).fullPath })
    }
}
