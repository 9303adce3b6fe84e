/*
 * Sends blocking HTTP requests and returns the whole body. requestUrl encodes the parameters once
 * in CampusApp.ENCODING and then, by method and by whether a file is given, sends them as a query
 * string, a form body or multipart parts, while requestResource fetches raw bytes. Both open
 * connections through openConnection, accept a body only through readResponse, wrap I/O errors in
 * NetworkException and disconnect in finally.
 */
package com.cytavo.campus.protocol;

import android.content.Context;

import com.cytavo.campus.CampusApp;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 同步的 HTTP 请求：GET 把参数放在查询串里，POST 以表单提交，带文件时以 multipart 提交。
 */
public class BaseRequest {

	static final String TAG = "BaseRequest";

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/** multipart 中文件部分的字段名 */
	private static final String FILE_PART_NAME = "file";

	/**
	 * The context is not kept, so an instance holds no state.
	 */
	public BaseRequest(Context context) {
	}

	/**
	 * @return 0 无网络，1 WIFI，2 移动网络
	 */
	public static int searchNetworkType(Context context) {
		return NetworkManager.searchNetworkType(context);
	}

	/**
	 * 请求接口，返回响应正文
	 * 
	 * @param url
	 * @param method
	 *            "GET" 或 "POST"
	 * @param params
	 * @param filePath
	 *            要上传的文件，没有时为 null
	 */
	public String requestUrl(String url, String method, List<NameValuePair> params,
			String filePath) throws NetworkException {
		Charset charset = Charset.forName(CampusApp.ENCODING);
		// A null list gives an empty query, so a GET gets no '?' and a plain POST sends an empty
		// body.
		String query = (params == null) ? "" : URLEncodedUtils.format(params, CampusApp.ENCODING);
		HttpURLConnection conn = null;
		try {
			if ("POST".equalsIgnoreCase(method)) {
				conn = openConnection(url);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out;
				if (!TextUtil.isEmpty(filePath)) {
					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, charset);
					// Every parameter becomes its own text part in the same charset, placed before
					// the file part.
					if (params != null) {
						for (NameValuePair pair : params) {
							entity.addPart(pair.getName(), new StringBody(pair.getValue(),
									ContentType.create("text/plain", charset)));
						}
					}
					entity.addPart(FILE_PART_NAME, new FileBody(new File(filePath)));
					// The entity's content type carries its generated boundary, so this header
					// must come from it for the server to split the parts.
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					out = conn.getOutputStream();
					entity.writeTo(out);
				} else {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=" + CampusApp.ENCODING);
					out = conn.getOutputStream();
					out.write(query.getBytes(charset));
				}
				// The body must be fully written and closed before readResponse asks for the
				// status.
				out.close();
			} else {
				if (query.length() > 0) {
					url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
				}
				conn = openConnection(url);
				conn.setRequestMethod("GET");
			}
			// The body is decoded with the same charset used to encode the parameters.
			return new String(readResponse(conn, url), charset);
		} catch (IOException e) {
			LogUtil.e(TAG, "requestUrl " + url + " : " + e.getMessage());
			throw new NetworkException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载资源（如图片），返回其字节
	 */
	public byte[] requestResource(String url) throws NetworkException {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			conn.setRequestMethod("GET");
			return readResponse(conn, url);
		} catch (IOException e) {
			LogUtil.e(TAG, "requestResource " + url + " : " + e.getMessage());
			throw new NetworkException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private byte[] readResponse(HttpURLConnection conn, String url) throws IOException, NetworkException {
		int code = conn.getResponseCode();
		// Only 200 counts as success. The NetworkException thrown here is not an IOException, so
		// it passes the callers' catch blocks unlogged and goes straight to their callers.
		if (code != HttpURLConnection.HTTP_OK) {
			throw new NetworkException("HTTP " + code + " : " + url);
		}
		InputStream in = conn.getInputStream();
		try {
			// The whole body is held in memory, read in 4 KB chunks until end of stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
