package common

import java.io.File

/**
 * Reads an INI-style file ("[SECTION]" lines, then "key=value" lines); absent file, section or
 * key read as null.
 */
class ClientConfReader(private val file: File) {
    fun read(section: String, key: String): Any? {
        if (!file.canRead()) return null
        var current: String? = null
        for (raw in file.readLines()) {
            val line = raw.trim()
            when {
                line.startsWith("[") && line.endsWith("]") -> current = line.substring(1, line.length - 1).trim()
                current == section && line.substringBefore('=').trim() == key && line.contains('=') ->
                    return line.substringAfter('=').trim()
            }
        }
        return null
    }
}
