/*
 * Requests a verification code for a phone number and drives the resend countdown shown through a
 * CodeResult. getCode posts to sendMessageCode. A successful reply starts codeTime; otherwise
 * getCodeFaild receives the server message, or errText on a network failure. codeTime sends one
 * text per second through timeText from a java.util.Timer thread, so CodeResult implementations
 * are called off the main thread. cancle stops the running timer.
 */
package com.cyrolin.tibetancalendar.ui.me

import android.content.Context
import com.zalralio.commonlibrary.dLog
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.BaseBean
import java.util.Timer
import java.util.TimerTask

class CodePresenter(cont:Context,codeResult: CodeResult){
    val context = cont
    val cr = codeResult
    val errText = context.getString(R.string.get_code_error)
    var resend = context.resources.getString(R.string.get_code)
    val TAG = "ychCode"

    var timer: Timer?=null
    var task: TimerTask?=null
    var second = 0

    fun getCode(phone:String,type:String="1"){
        post {
            url("sendMessageCode")
            params {
                div("userPhone",phone)
                div("type",type)
            }
            succeed {
                val bean = it.formatJson(BaseBean::class.java)
                if (bean.isSucceed()) codeTime()
                else cr.getCodeFaild(bean.getMessage())
                // Runs after both outcomes of a parsed reply, but the failure callback does not
                // call it.
                cr.requestComplete()
            }
            failure {
                cr.getCodeFaild(errText)
                dLog(TAG,it.ex.toString())
            }
        }
    }
    // Counts down 60 seconds once per second, then restores the resend text
    fun codeTime(){
        second = 0
        task = object :TimerTask(){
            override fun run() {
                // second starts at 0, so the texts read 60, 59 … 1 with the suffix. On the 61st
                // tick, about 60 s in, the resend text is restored and the timer stops.
                if (second<60){
                    cr.timeText((60-second).toString()+context.getString(R.string.code_try_again))
                    second++
                }else{
                    second = 0
                    cr.timeText(resend)
                    timer?.cancel()
                }
            }
        }

        timer = Timer()
        // A delay of 0 shows the first text at once, and the period is 1000 ms.
        timer?.schedule(task,0,1000)
    }
    fun cancle(){
        timer?.cancel()
    }
}
