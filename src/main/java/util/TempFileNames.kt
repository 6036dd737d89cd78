package util

import java.util.UUID

/** Fresh file names for copies being written. */
object TempFileNames {
    @JvmStatic
    fun newTempName(): String = "base-" + UUID.randomUUID().toString().substring(0, 8) + ".apk"
}
