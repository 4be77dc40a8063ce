/*
 * Turns an object's Kotlin properties into a name-to-string map for request parameters, reading
 * each through its Java getter by reflection and leaving out values equal to the sentinel.
 */
package com.cyrolin.kuk.utils

import kotlin.reflect.full.memberProperties

/**
 * Note：
 * request api的协助类，通过反射获取到对象字段名和值，方便我们做get和post请求时使用
 */

class RequestMaker(d : Any) {
    companion object {
        val NONEEDTHIS = "arandomareogoneonareroioqqqq"
    }
    var params : MutableMap<String, String> = mutableMapOf()
    init {
        val cl = d::class
        val ja = d.javaClass
        val ms = cl.memberProperties
        for (it in ms) {
            val pName = it.name
            // The getter name comes from uppercasing the first character, e.g. userId gives
            // getUserId; a null value becomes the text "null".
            val o = ja.getDeclaredMethod("get${pName[0].toUpperCase()}${pName.subSequence(1, pName.length)}")
                    .invoke(d).toString()
            if (o != NONEEDTHIS) {
                params[pName] = o
            }
        }
    }

    fun make() : Map<String, String> {
        return params
    }
}
