/*
 * Top-level helpers used across the app: view visibility and listener shortcuts, resource lookups
 * through the utilcode singletons, coroutine wrappers that turn thrown exceptions into result
 * values, LiveData and WorkManager observation, and Calendar-based date math. The coroutine
 * helpers differ in who receives a failure: netScope hands it to onFailed, requestHttp to
 * onCompleted, and safeAsync to whoever awaits. formatRelativeTime builds on getTodayStartMillis,
 * getYear and getWeekOfYear, all computed in the default time zone. View helpers must run on the
 * main thread, like any view change.
 */
package me.kang.engine

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// ============================ View ====================================

/** 设置多个 View 的点击事件 */
fun setOnClickListeners(clickListener: View.OnClickListener, vararg view: View) {
    view.forEach { it.setOnClickListener(clickListener) }
}

/** 设置多个 View 的长按事件 */
fun setOnLongClickListeners(listener: View.OnLongClickListener, vararg view: View) {
    view.forEach { it.setOnLongClickListener(listener) }
}

fun View.setEnabled() {
    this.isEnabled = true
}

fun View.setDisabled() {
    this.isEnabled = false
}

fun View.setVisible() {
    this.visibility = View.VISIBLE
}

fun View.setGone() {
    this.visibility = View.GONE
}

fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

/** applyVisibility(view, true) -> setVisible()
 * applyVisibility(view, false) -> setGone()
 * applyVisibility(view, false, true) -> setInvisible() */
fun applyVisibility(view: View, flag: Boolean, makeInvisible: Boolean = false) {
    // flag takes precedence, so makeInvisible is ignored when flag is true; otherwise
    // makeInvisible picks INVISIBLE, which keeps layout space, over GONE.
    when {
        flag -> view.setVisible()
        makeInvisible -> view.setInvisible()
        else -> view.setGone()
    }
}

/** 根据状态设置 ImageView */
fun ImageView.setImageByState(
    checked: Boolean,
    @DrawableRes offDrawable: Int,
    @DrawableRes onDrawable: Int
) = setImageResource(if (checked) onDrawable else offDrawable)

/** 根据状态设置 TextView */
fun TextView.setTextByState(
    checked: Boolean,
    offText: Int,
    onText: Int
) = setText((if (checked) onText else offText).toStringValue())

/** 设置 TextView 设置 Left、Top、Right、Bottom 的 Drawable */
fun TextView.setCompoundDrawable(
    @DrawableRes drawableResId: Int,
    position: Int = 0
) {
    // Position 1 is top, 2 is bottom and 3 is right; 0 and any other value fall back to left, so
    // position 7 draws on the left. The other three sides get 0, which clears them.
    val left: Int = if (position !in 1..3) drawableResId else 0
    val top: Int = if (position == 1) drawableResId else 0
    val bottom: Int = if (position == 2) drawableResId else 0
    val right: Int = if (position == 3) drawableResId else 0
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

// ============================ App ====================================

/** 保持屏幕常亮 */
fun Activity.keepScreenOn() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

// ============================ Color ====================================

/** 转换成颜色, 通过 ResId */
fun @receiver:ColorInt Int.toColor(): Int = ColorUtils.getColor(this)

/** 解析颜色字符串, 失败时返回透明色 */
fun String.toColor(): Int = runCatching { Color.parseColor(this) }.getOrElse { ColorUtils.getColor(android.R.color.transparent) }

// ============================ Drawable ====================================

/** 通过 ResId 转换成 Drawable */
fun @receiver:DrawableRes Int.toDrawable(): Drawable = ResourceUtils.getDrawable(this)

// ============================ String ====================================

/** 通过 ResId 转成 String */
fun @receiver:StringRes Int.toStringValue(): String = StringUtils.getString(this)

fun @receiver:StringRes Int.toStringValue(context: Context): String = context.getString(this)

// ============================ Coroutine ====================================

/** 网络请求简化 */
inline fun <reified T> netScope(
    scope: CoroutineScope,
    crossinline block: suspend () -> me.kang.engine.http.Result<T>,
    noinline onSuccess: ((T) -> Unit)? = null,
    noinline onEmpty: (() -> Unit)? = null,
    noinline onFailed: ((me.kang.engine.http.Result<*>) -> Unit)? = null
) {
    // runCatching wraps both block and handleResult, so an exception raised while handling the
    // result also reaches onFailed as a Result with code -1 and the exception message, or "Server
    // error" when it has none.
    scope.launch {
        runCatching {
            val result: me.kang.engine.http.Result<T> = block()
            result.handleResult(onSuccess, onEmpty, onFailed)
        }.onFailure { throwable ->
            onFailed?.invoke(me.kang.engine.http.Result(-1, throwable.message ?: "Server error", null))
        }
    }
}

/**
 * 在有生命周期的组件中有简洁的、具有表达力的方式收集流
 */
fun <T> ComponentActivity.observeFlow(flow: MutableStateFlow<T>, observer: (T) -> Unit) {
    // A StateFlow replays its current value first and never completes, so collection lasts until
    // lifecycleScope is cancelled when the activity is destroyed.
    lifecycleScope.launch {
        flow.collect(ScopedFlowObserver(scope = this, observer))
    }
}

/** 在 context 中执行 block, 并把包装后的结果交给 onCompleted */
fun <T> CoroutineScope.requestHttp(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> T,
    onCompleted: suspend (Result<T>) -> Unit
) {
    // Only block is inside runCatching, so its exception becomes a failed Result; onCompleted runs
    // afterwards in the same coroutine and context.
    launch(context) {
        onCompleted(runCatching { block() })
    }
}

/** 执行 block, 异常包装成失败的 Result */
suspend fun <T> requestHttp(block: suspend () -> T): Result<T> = runCatching { block() }

/** 异步执行 block, 异常包装成失败的 Result */
fun <T> CoroutineScope.safeAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> T
): Deferred<Result<T>> = async(context) { runCatching { block() } }

// ============================ LiveData ====================================

/** 主线程中直接 setValue, 其他线程 postValue */
fun <T> MutableLiveData<T>.setOrPostValue(value: T) {
    // postValue hands the value to the main thread later, and if several posts happen before it
    // runs, only the last one is delivered.
    if (ThreadUtils.isMainThread()) {
        setValue(value)
    } else {
        postValue(value)
    }
}

// ============================ Work ====================================

/** 观察 WorkRequest 的执行状态 */
fun WorkRequest.observeWorkInfo(owner: LifecycleOwner, observer: Observer<WorkInfo>) {
    // The WorkInfo LiveData stops delivering to observer once owner is destroyed.
    WorkManager.getInstance(ActivityUtils.getTopActivity().applicationContext)
        .getWorkInfoByIdLiveData(id)
        .observe(owner, observer)
}

/** 把时间字符串格式化成相对时间：分钟数、几小时前、几天前、几周前、几年前 */
fun formatRelativeTime(timeStr: String): String {
    // 转成时间戳
    val time = TimeUtils.string2Millis(timeStr)
    // difference is in milliseconds. The first two branches use elapsed time: 30 minutes ago gives
    // "30", and 90 minutes gives 5400000 / 3600000 = "1小时前".
    val now = System.currentTimeMillis()
    val difference = now - time

    val hintText = when {
        /** 1小时的毫秒数   60 * 60 * 1000	  3600000毫秒	 小时
         * 12小时的毫秒数  60 * 60 * 1000 * 12	 43200000毫秒	半天
         * 24小时的毫秒数  60 * 60 * 1000 * 24	 86400000毫秒	一天 */
        // < 1小时的毫秒数
        difference < 60 * 60 * 1000 -> "${difference / 60000}"
        // < 一天的毫秒数
        difference < 24 * 60 * 60 * 1000 -> "${difference / 3600000}小时前"
        // > = 一天的毫秒数
        else -> {
            // From here difference is at least 24 hours and days are counted back from local
            // midnight. Example: an entry made yesterday at 09:00 and read today at 10:00 is 25
            // hours old, satisfies time >= today - day1, and shows "1天前".
            val today = getTodayStartMillis()
            val day1 = 24 * 60 * 60 * 1000L
            val day2 = day1 * 2
            val day3 = day1 * 3
            val day4 = day1 * 4
            val day5 = day1 * 5
            val day6 = day1 * 6
            val day7 = day1 * 7
            when {
                time >= today - day1 -> "1天前"
                time >= today - day2 -> "2天前"
                time >= today - day3 -> "3天前"
                time >= today - day4 -> "4天前"
                time >= today - day5 -> "5天前"
                time >= today - day6 -> "6天前"
                time >= today - day7 -> "7天前"
                // 7天以前按周或年计算
                else -> {
                    // Reached when time falls before midnight seven days back. A gap of 365 days
                    // or more shows the year difference, with 0 raised to 1; within one year the
                    // week numbers are subtracted; across a year boundary the day count is divided
                    // by 7, so 20 days gives "2周前".
                    val timeYear = time.getYear()
                    val nowYear = now.getYear()
                    // >= 一年的毫秒数
                    if (difference >= 365 * 24 * 60 * 60 * 1000L) {
                        val years = nowYear - timeYear
                        "${if (years == 0) 1 else years}年前"
                    } else if (timeYear == nowYear) {
                        // 同一年内按自然周相减
                        val timeWeek = time.getWeekOfYear()
                        val nowWeek = now.getWeekOfYear()
                        "${nowWeek - timeWeek}周前"
                    } else {
                        "${(difference / day1) / 7}周前"
                    }
                }
            }
        }
    }
    return hintText
}

// ============================ Date ====================================

/** 返回今日起始时间, 即 00:00:00	 */
fun getTodayStartMillis(): Long {
    // Calendar.getInstance uses the default time zone, so this is local midnight rather than UTC
    // midnight.
    val calendar = Calendar.getInstance()
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    return calendar.timeInMillis
}

fun Long.getYear(): Int = Calendar.getInstance().run {
    timeInMillis = this@getYear
    get(Calendar.YEAR)
}

/** 获取当前日期周数(一年当中的第多少周) */
fun Long.getWeekOfYear(): Int = Calendar.getInstance().run {
    // Week numbering follows Calendar's locale rules for first day of week and minimal days in the
    // first week, so the same timestamp can give different weeks in different locales.
    timeInMillis = this@getWeekOfYear
    get(Calendar.WEEK_OF_YEAR)
}

// ============================ Time ====================================

/** @param hour  小时, 从 0 开始 */
fun toTimeMillis(hour: Int, minute: Int, second: Int = 0): Long {
    // The date is pinned to the epoch day in the local time zone, so the result can be negative in
    // zones ahead of UTC; for example, toTimeMillis(0, 0) at UTC+8 is -28800000.
    val calendar = Calendar.getInstance()
    calendar[Calendar.YEAR] = 1970
    calendar[Calendar.MONTH] = Calendar.JANUARY
    calendar[Calendar.DAY_OF_MONTH] = 1
    calendar[Calendar.HOUR_OF_DAY] = hour
    calendar[Calendar.MINUTE] = minute
    calendar[Calendar.SECOND] = second
    return calendar.timeInMillis
}
