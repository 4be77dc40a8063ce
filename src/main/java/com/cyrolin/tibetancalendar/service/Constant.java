/*
 * Integer codes marking whether a message came from the client side or the server side.
 */
package com.cyrolin.tibetancalendar.service;

public class Constant {
	
	/**
	 * 消息来源：客户端（Activity、Fragment等）
	 */
	public final static int MSG_FROM_CLIENT = 0;
	/**
	 * 消息来源：服务端（Service、Broadcast等）
	 */
	public final static int MSG_FROM_SERVER = 1;

}
