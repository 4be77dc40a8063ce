/*
 * Empty Activity that BrowserActivity's script bridge starts with a news id and title.
 */
package com.cyrolin.tibetancalendar.activity;

import android.app.Activity;

public class ClientSDKActivity  extends Activity {

}
