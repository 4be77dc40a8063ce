/*
 * Generic hooks: request data into a StringCallback with an int argument, parse a response string
 * into a List<T>, pass each T with a YViewHolder to covert, and report int error codes.
 */
package com.cyrolin.tibetancalendar.model;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public interface AutoListener<T> {
	void getData(StringCallback stringCallback, int i);
	List<T> getList(String data);
	void covert(YViewHolder helper, T t);
	void onErr(int code);
}
