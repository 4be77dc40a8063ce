/*
 * Exposes the custom JPush message permission name as a string constant.
 */
package com.cyrolin.tibetancalendar;

public final class Manifest {

	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE="com.cyrolin.tibetancalendar.permission.JPUSH_MESSAGE";
	}
}
