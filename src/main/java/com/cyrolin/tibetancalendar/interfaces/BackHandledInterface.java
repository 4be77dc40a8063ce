/*
 * Callback contract that hands a BaseFragment reference to its implementer.
 */
package com.cyrolin.tibetancalendar.interfaces;

import com.cyrolin.tibetancalendar.fragment.BaseFragment;

/**
 * Fragment点击传值接口
 */
public interface BackHandledInterface {
    void setSelectedFragment(BaseFragment selectedFragment);
}
