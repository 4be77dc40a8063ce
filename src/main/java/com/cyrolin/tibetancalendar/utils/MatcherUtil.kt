/*
 * Checks an EditText's whole text against an email pattern whose domain is either dotted names or
 * a bracketed numeric address.
 */
package com.cyrolin.tibetancalendar.utils

import android.widget.EditText
import java.util.regex.Pattern

/**
 * 输入格式校验
 */
class MatcherUtil {

    fun isEmail(et: EditText): Boolean {
        return Pattern.matches("^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(]?)$",
                et.text.toString())
    }
}
