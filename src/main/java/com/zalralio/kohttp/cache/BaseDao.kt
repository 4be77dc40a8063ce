/*
 * Gives subclasses one shared DbHelper built from the supplied Context.
 */
package com.zalralio.kohttp.cache

import android.content.Context

open class BaseDao<T>(context: Context) {

    var helper: DbHelper = DbHelper(context)
}
