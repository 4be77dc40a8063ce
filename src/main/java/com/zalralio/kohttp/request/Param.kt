package com.zalralio.kohttp.request

open class Param(krequest: KoHttpRequest) {

    var request:KoHttpRequest = krequest

    infix fun String.div(value:String){
        if(request.httpParams == null) request.httpParams = mutableMapOf()
        request.httpParams?.put(this,value)
    }

    /**
     * Discards pairs added with div; later div calls write into the passed map.
     */
    fun params(params: MutableMap<String,String>){
        request.httpParams = params
    }
}
