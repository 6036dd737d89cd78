/*
 * Reads the static CREATOR field of a Parcelable class by reflection and returns it typed for T.
 */
package android.parcel.ext

import android.os.Parcelable
import java.lang.reflect.Field

// access static field CREATOR of element T
public inline fun <reified T : Parcelable> getCreator(): Parcelable.Creator<T> {
    val field: Field = T::class.java.getDeclaredField("CREATOR")

    // Null or non-Creator values throw IllegalArgumentException; a missing field throws earlier,
    // in getDeclaredField.
    return when (val creator: Any? = field.get(null)) {
        is Parcelable.Creator<*> -> creator as Parcelable.Creator<T>
        else -> throw IllegalArgumentException("Could not access CREATOR field in class ${T::class.qualifiedName}")
    }
}
