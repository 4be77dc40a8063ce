/*
 * Creates a builder, runs the init block on it, builds against the context and returns the result.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context

fun <T> god(context: Context, init: PoseidonBuilder<T>.() -> Unit): Poseidon<T> {

    val builder = PoseidonBuilder<T>()
    builder.init()
    builder.build(context)
    return builder.poseidon
}

/**
 * Uses the receiver as the context.
 */
@JvmName("godWith")
fun <T> Context.god(init: PoseidonBuilder<T>.() -> Unit): Poseidon<T> = god(this, init)
