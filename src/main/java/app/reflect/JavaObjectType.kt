/*
 * Maps a Kotlin class to its boxed Java class, so primitive classes such as int become
 * java.lang.Integer while any other class passes through unchanged.
 */
package app.reflect

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.toJavaObjectType(): Class<T> {
    return when (val cls = this.java) {
        Boolean::class.java -> Boolean::class.javaObjectType as Class<T>
        Char::class.java -> Char::class.javaObjectType as Class<T>
        Byte::class.java -> Byte::class.javaObjectType as Class<T>
        Short::class.java -> Short::class.javaObjectType as Class<T>
        Int::class.java -> Int::class.javaObjectType as Class<T>
        Long::class.java -> Long::class.javaObjectType as Class<T>
        Float::class.java -> Float::class.javaObjectType as Class<T>
        Double::class.java -> Double::class.javaObjectType as Class<T>
        // The primitive void class is boxed to java.lang.Void as well.
        Void.TYPE -> Void::class.java as Class<T>
        else -> cls
    }
}
