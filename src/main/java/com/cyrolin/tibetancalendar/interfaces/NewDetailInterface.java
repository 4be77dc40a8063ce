/*
 * Callback contract that hands one BaseFragment to the implementer via setDetailFragment.
 */
package com.cyrolin.tibetancalendar.interfaces;

import com.cyrolin.tibetancalendar.fragment.BaseFragment;

public interface NewDetailInterface{
    void setDetailFragment(BaseFragment baseFragment);
}
