/*
 * Wraps an Intent so extras can be added with "key" / value syntax. Each non-null value goes into
 * its own Bundle, which is merged into the intent; a null value adds nothing.
 */
package com.zalralio.commonlibrary.utils

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class Extra(val intent: Intent) {
    /**
     * Gives the member function a separate JVM name, since it and the extension operator would
     * otherwise compile to the same signature.
     */
    @JvmName("divPair")
    fun div(key: String, v: Any?) = key.div(v)

    /**
     * The type checks do not exclude one another, so a later put replaces an earlier one under the
     * same key. A String, being Serializable too, ends up stored through putSerializable.
     * Unmatched types still merge an empty bundle.
     */
    infix operator fun String.div(v : Any?){
        if (v != null){
            val b = Bundle()
            if (v is String){
                b.putString(this, v)
            }
            if (v is Boolean){
                b.putBoolean(this,v)
            }

            if (v is Int){
                b.putInt(this,v)
            }
            if (v is Long){
                b.putLong(this,v)
            }
            if (v is Double){
                b.putDouble(this,v)
            }

            if (v is Serializable){
                b.putSerializable(this,v)
            }

            if (v is Parcelable){
                b.putParcelable(this,v)
            }
            intent.putExtras(b)
        }
    }
}
