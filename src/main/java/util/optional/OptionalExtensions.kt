package util.optional

import java.util.Optional

/**
 * 将Optional转换为Sequence。
 * 如果Optional包含元素，返回包含该元素的单元素序列；否则返回空序列。
 *
 * @param T 元素类型
 * @return 包含元素的Sequence或空Sequence
 */
@OptIn(ExperimentalStdlibApi::class)
@SinceKotlin("1.8")
public fun <T> Optional<out T>.asSequence(): Sequence<T> {
    return if (isPresent()) {
        // 如果Optional有值，返回包含该值的单元素序列
        sequenceOf(get())
    } else {
        // 如果Optional为空，返回空序列
        emptySequence()
    }
}

/**
 * 获取Optional中的值，如果不存在则返回默认值。
 *
 * @param T 元素类型
 * @param defaultValue 默认值，当Optional不包含值时使用
 * @return Optional中的值或默认值
 */
@OptIn(ExperimentalStdlibApi::class)
@SinceKotlin("1.8")
public fun <T : Any> Optional<out T>.getOrElse(defaultValue: T): T {
    // The caller evaluates defaultValue even when the Optional holds a value. Use getOrElseGet to
    // defer it.
    return if (isPresent()) {
        // 如果Optional有值，返回该值
        get()
    } else {
        // 如果Optional为空，返回默认值
        defaultValue
    }
}

/**
 * 获取Optional中的值，如果不存在则调用提供函数获取默认值。
 *
 * @param T 元素类型
 * @param defaultValue 提供默认值的函数，仅在Optional不包含值时调用
 * @return Optional中的值或函数返回的默认值
 */
@OptIn(ExperimentalStdlibApi::class)
@SinceKotlin("1.8")
public inline fun <T> Optional<out T>.getOrElseGet(defaultValue: () -> T): T {
    // Being inline, the lambda runs only when the Optional is empty, and it may use a non-local
    // return.
    return if (isPresent()) {
        // 如果Optional有值，返回该值
        get()
    } else {
        // 如果Optional为空，调用函数获取默认值
        defaultValue.invoke()
    }
}

/**
 * 获取Optional中的值，如果不存在则返回null。
 *
 * @param T 元素类型
 * @return Optional中的值或null
 */
@OptIn(ExperimentalStdlibApi::class)
@SinceKotlin("1.8")
public fun <T : Any> Optional<T>.orNull(): T? {
    // The T : Any bound makes the result plain T?, and an empty Optional gives null.
    return orElse(null)
}

/**
 * 将Optional中的值添加到指定的集合中。
 * 如果Optional包含值，该值被添加到destination集合中；否则destination保持不变。
 *
 * @param T 元素类型
 * @param destination 目标集合
 * @return 可能包含Optional中值的修改后的destination集合
 */
@OptIn(ExperimentalStdlibApi::class)
@SinceKotlin("1.8")
public fun <T : Any, C : MutableCollection<in T>> Optional<T>.toCollection(destination: C): C {
    if (isPresent()) {
        // The same destination is returned so calls can be chained. For example, an empty
        // ArrayList with Optional.of(5) becomes [5], while an empty Optional leaves it unchanged.
        destination.add(get())  // 如果有值，添加到目标集合
    }
    return destination
}

/**
 * 将Optional转换为List。
 * 如果Optional包含值，返回包含该值的单元素列表；否则返回空列表。
 *
 * @param T 元素类型
 * @return 包含Optional中值的List或空List
 */
@OptIn(ExperimentalStdlibApi::class)
@SinceKotlin("1.8")
public fun <T : Any> Optional<out T>.toList(): List<T> {
    return if (isPresent()) {
        // 如果Optional有值，返回包含该值的单元素列表
        listOf(get())
    } else {
        // 如果Optional为空，返回空列表
        emptyList()
    }
}

/**
 * 将Optional转换为Set。
 * 如果Optional包含值，返回包含该值的单元素集合；否则返回空集合。
 *
 * @param T 元素类型
 * @return 包含Optional中值的Set或空Set
 */
@OptIn(ExperimentalStdlibApi::class)
@SinceKotlin("1.8")
public fun <T : Any> Optional<out T>.toSet(): Set<T> {
    return if (isPresent()) {
        // 如果Optional有值，返回包含该值的单元素集合
        setOf(get())
    } else {
        // 如果Optional为空，返回空集合
        emptySet()
    }
}
