/*
 * Support-library FileProvider subclass that adds no behaviour of its own.
 */
package com.cyrolin.tibetancalendar.utils

import android.support.v4.content.FileProvider

class GenericFileProvider : FileProvider()
