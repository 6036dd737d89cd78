package com.ld.base.arch.utils

object LdEventStack {

    val eventList by lazy {
        mutableListOf<String>()
    }

    fun push(string: String) {
        // All three methods lock on the same object, so push, pop and clear2 never
        // interleave.
        synchronized(this) {
            eventList.add(string)
        }
    }


    /**
     * Returns the most recently pushed string, or null when the list is empty.
     */
    fun pop(): String? = synchronized(this) {
        eventList.removeLastOrNull()
    }


    fun clear2() = synchronized(this) {
        eventList.clear()
    }

}
