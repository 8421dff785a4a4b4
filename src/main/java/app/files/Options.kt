package app.files

import java.nio.charset.Charset

/**
 * Text in [charset]. Where an encoding is taken, null means base64.
 */
class TextEncoding(val charset: Charset)

class ReadOptions(val encoding: TextEncoding?)

enum class SaveMode { WRITE, APPEND }

class WriteSettings(
    val data: String,
    val mode: SaveMode,
    val recursive: Boolean,
    val encoding: TextEncoding?
)

class CreateOptions(val recursive: Boolean)
