/*
 * HTTP helpers for the analytics module: get fetches a URL and post uploads one file as multipart
 * form data. Both open the connection through openConnection, which sets the shared timeouts, and
 * both hand it to readResponse. readResponse sets flag only for status 200 and stores the body as
 * msg. An IOException is logged and leaves the NetworkMessage untouched, so callers see flag false
 * and msg null. The connection is disconnected on every path.
 */
package com.cytavo.analytics.net;

import com.cytavo.analytics.bean.NetworkMessage;
import com.cytavo.analytics.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

/**
 * @ClassName: NetworkUitlity
 * @Description: TODO(统计数据的网络请求：读取在线配置、上传日志文件)
 * 
 */
public class NetworkUitlity {

	static final String TAG = "NetworkUitlity";

	/**
	 * Connect timeout is 15 000 ms and read timeout is 30 000 ms, and both apply to every request.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/** multipart 中日志文件的字段名 */
	private static final String FILE_PART_NAME = "file";

	/**
	 * GET 请求，flag 表示服务器返回 200
	 */
	public static NetworkMessage get(String url) {
		NetworkMessage message = new NetworkMessage();
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			conn.setRequestMethod("GET");
			readResponse(conn, message);
		} catch (IOException e) {
			LogUtil.e(TAG, "get " + url + " -->" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return message;
	}

	/**
	 * 以 multipart 上传文件，flag 表示服务器返回 200
	 */
	public static NetworkMessage post(String url, String filePath) {
		NetworkMessage message = new NetworkMessage();
		HttpURLConnection conn = null;
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart(FILE_PART_NAME, new FileBody(new File(filePath)));
			conn = openConnection(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The multipart boundary lives in the entity's Content-Type, so this header must be
			// copied from the entity and set before the output stream is opened.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			readResponse(conn, message);
		} catch (IOException e) {
			LogUtil.e(TAG, "post " + url + " -->" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return message;
	}

	private static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private static void readResponse(HttpURLConnection conn, NetworkMessage message) throws IOException {
		int code = conn.getResponseCode();
		// Non-200 replies are read from the error stream, which may be null. A 404 with a body
		// still stores that body as msg, but flag stays false.
		InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
		String body = "";
		if (in != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				// The whole body is buffered first and then decoded as UTF-8.
				body = new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		}
		message.setFlag(code == HttpURLConnection.HTTP_OK);
		message.setMsg(body);
	}
}
