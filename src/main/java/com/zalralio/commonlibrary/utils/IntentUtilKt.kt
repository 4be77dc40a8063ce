/*
 * Creates a NewIntent, runs the caller's block on it and then calls go(). The fragment variant
 * stores the fragment and takes its activity as the context.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.support.v4.app.Fragment

fun start(context : Context,init: NewIntent.()-> Unit){
    val  newIntent = NewIntent()
    newIntent.context = context
    newIntent.init()
    newIntent.go()
}

@JvmName("startWith")
fun Context.start(init: NewIntent.()-> Unit) = start(this, init)

@JvmName("fragmentStartWith")
fun Fragment.fragmentStart(init: NewIntent.()-> Unit) = fragmentStart(this, init)

fun fragmentStart(fragment: Fragment,init: NewIntent.()-> Unit){
    val  newIntent = NewIntent()
    newIntent.context = fragment.activity
    newIntent.fragment = fragment
    newIntent.init()
    newIntent.go()
}
