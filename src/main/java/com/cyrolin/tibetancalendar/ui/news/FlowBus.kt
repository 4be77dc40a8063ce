package com.cyrolin.tibetancalendar.ui.news

import com.cyrolin.tibetancalendar.data.NewsBean

/**
 * Hands the item shown by NewsDetailActivity back to the list, which puts it into the row it
 * came from when it resumes.
 */
object FlowBus {
    var updateEntity: NewsBean.NewsData? = null
}
