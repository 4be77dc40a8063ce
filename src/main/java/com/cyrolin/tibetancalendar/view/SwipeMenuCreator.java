package com.cyrolin.tibetancalendar.view;

/**
 * create a swipe menu.
 * 
 */
public interface SwipeMenuCreator {

    /**
     * Called to fill the given menu with its items.
     */
    void create(SwipeMenu menu);

}
