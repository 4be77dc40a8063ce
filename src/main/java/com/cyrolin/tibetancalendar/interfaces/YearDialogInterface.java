/*
 * Single no-argument callback, setdimms, declared for an implementer to supply.
 */
package com.cyrolin.tibetancalendar.interfaces;

public interface YearDialogInterface{
    void setdimms();
}
