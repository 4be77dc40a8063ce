/*
 * Login callbacks: onLogin gets a result string and value map, and onRegister gets a UserInfo.
 */
package com.cyrolin.tibetancalendar.login;

import java.util.HashMap;

public interface OnLoginListener {
	public boolean onLogin(String result, HashMap<String, Object> values);

	public boolean onRegister(UserInfo userInfo);
}
