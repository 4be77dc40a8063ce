/*
 * Runs a ClownBuilder block, then calls build() so the view settings reach the returned Clown.
 */
package com.zalralio.commonlibrary.utils

fun<T> joker(init: ClownBuilder<T>.() -> Unit): Clown<T> {
    val b = ClownBuilder<T>()
    b.init()

    b.build()
    return b.clown
}
