/*
 * In this DSL scope, "key" / "value" stores a parameter in the wrapped request's httpParams,
 * creating the map on first use.
 */
package com.zalralio.kohttp.request

open class Param(krequest: KoHttpRequest) {

    var request:KoHttpRequest = krequest

    infix operator fun String.div(value:String){
        if(request.httpParams == null) request.httpParams = mutableMapOf()
        request.httpParams?.put(this,value)
    }

    @JvmName("divPair")
    fun div(key: String, value: String) = key.div(value)

    /**
     * Replaces the whole map, so earlier pairs are dropped.
     */
    fun params(params: MutableMap<String,String>){
        request.httpParams = params
    }
}
