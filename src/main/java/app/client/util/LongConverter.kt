package app.client.util

/**
 * 🔢 LongConverter - 长整型转换工具类
 * 功能：处理不同类型数值到Long类型的转换
 */
object LongConverter {

    /**
     * 📊 转换为Long类型 - 支持Int和Long类型转换
     * @param value 要转换的值
     * @return Long类型值
     */
    @JvmStatic
    fun toLong(value: Any): Long {
        // Widening only: Short, Byte and whole-valued Double still throw.
        return when (value) {
            is Int -> value.toLong()
            is Long -> value
            else -> throw IllegalStateException("$value not int or long, need to adapt")
        }
    }
}
