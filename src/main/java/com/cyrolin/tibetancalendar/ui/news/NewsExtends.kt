package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import com.zalralio.commonlibrary.ui.BaseActivity
import com.cyrolin.tibetancalendar.utils.TryLogin
import com.cyrolin.tibetancalendar.utils.UserCenter
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper

/** Whether a user is logged in (UserCenter), as the news rows ask their activity. */
val BaseActivity.isLogin: Boolean
    get() = UserCenter.isLogin

/** Logs in again with the stored account (or opens the login screen), then runs after. */
fun Context.tryLogin(after: () -> Unit) = TryLogin.relogin(this, after)

/** After a failed page: the next load-more request asks for that page again. */
fun getErrorLoadListener(f: NoCashNewsFragment): LoadMoreWrapper.OnLoadMoreListener = LoadMoreListener(RefreshListener(f))
