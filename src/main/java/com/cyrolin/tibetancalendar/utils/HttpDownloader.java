/*
 * Fetches data over HTTP with HttpURLConnection, either as text gathered in memory or as a stream
 * written to a file through FileUtils. downloadAllFile skips the network when the target file
 * already exists. Both download methods store the URL in the shared url field, so concurrent calls
 * on one instance overwrite each other's value.
 */
package com.cyrolin.tibetancalendar.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {

	private URL url = null;
	
//	下载基本文件
	public String downloadBaseFile(String urlStr) {	
		// readLine drops line terminators, so the lines are joined with no separator. On failure,
		// null is returned.
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		
		try {
			// 创建一个URL对象
			url = new URL(urlStr);
			// 创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// 使用IO流读取数据
			buffer = new BufferedReader(new InputStreamReader(urlConn
					.getInputStream()));
			// Decoding uses the platform default charset, because the reader is built without one.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			try{
				if (buffer != null) {
					buffer.close();
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		return sb.toString();
	}
	
//	下载文件
	public int downloadAllFile(String urlStr, String path, String fileName) {
		// Returns 1 when path + fileName already exists, 0 after a successful write, and -1 when
		// FileUtils returns no file or any exception occurs. The two strings are joined directly,
		// so path needs its trailing separator.
		InputStream input = null;
		File resultFile = null;
		FileUtils fileUtils = new FileUtils();

		try {
			if (fileUtils.isFileExist(path + fileName)) {
				return 1;
			} else {

				// 得到输入流
				input = getInputStream(urlStr);
				// 写入SD卡
				resultFile = fileUtils.write2SDFromInput(path, fileName, input);
				if (resultFile == null) {
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}finally{
			try{
				if (input != null) {
					input.close();
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
		}

		return 0;
	}
	
	/**
	 * Opens a connection and returns its input stream; the caller must close it, as
	 * downloadAllFile does in its finally block.
	 */
	private InputStream getInputStream(String urlStr) throws MalformedURLException, IOException{
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
		return urlConn.getInputStream();
	}
}
