package com.cyrolin.tibetancalendar.ui.news;

import android.support.v7.app.AppCompatActivity;

/**
 * 信息内容页
 */
public class InfoDetailActivity extends AppCompatActivity{
}
