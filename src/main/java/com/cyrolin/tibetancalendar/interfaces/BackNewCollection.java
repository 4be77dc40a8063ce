/*
 * Single no-argument callback, setNewCollection, declared for an implementer to supply.
 */
package com.cyrolin.tibetancalendar.interfaces;

public interface BackNewCollection{
    void setNewCollection();
}
