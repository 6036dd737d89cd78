/*
 * Tracks paging: setPage stores the server's total and advances currentPage, and isEnd becomes
 * true once currentPage passes it.
 */
package me.kang.engine.http

import androidx.annotation.Keep

@Keep
data class PaginationModel(
    var currentPage: Int = 1,
    var totalPage: Int = 1,
    var size: Int = 10
) {

    fun isEnd(): Boolean = currentPage > totalPage

    fun next() {
        currentPage++
    }

    fun reset() {
        currentPage = 1
    }

    fun setPage(totalPage: Int) {
        this.totalPage = totalPage
        next()
    }
}
