/*
 * Static helpers that send GET and POST requests through one shared request factory and return
 * either a parsed JSON object or the HTTP status code. The static block builds the transport, the
 * Gson factory and the factory before any method can run. The object-returning methods give null
 * unless the response is JSON, and the POST variants also require status 200. The int-returning
 * methods give -1 when an IOException is thrown. Each IOException is caught and not rethrown, so
 * callers only see null or -1.
 */
package com.cytavo.compaus.share;

import android.util.Log;

import com.google.api.client.extensions.android2.AndroidHttp;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.http.json.JsonHttpParser;
import com.google.api.client.json.gson.GsonFactory;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Provides network interface by API
 *
 */
public class NetworkUtils {

    static final boolean DEBUG = true;

    /**
     * Shared by every request; the static block assigns these, so they are ready before first use.
     */
    private final static HttpTransport HTTP_TRANSPORT;
    private final static GsonFactory JSON_FACTORY;
    private final static HttpRequestInitializer HTTP_REQUEST_INITIALIZER;
    private final static HttpRequestFactory REQUEST_FACTORY;
    /**
     * Used by getPageAndCount when the caller leaves out page or count.
     */
    private static final int DEFAULT_PAGE = 1;
    private static final int DEFAULT_COUNT = 20;

    public interface ResponseType {

        int TYPE_ACCEPT = 1;
        int TYPE_IGNORE = 0;
    }


    static {
        // Raises the transport logger to CONFIG so the library's request and response logging is
        // not filtered out at the default level.
        Logger.getLogger(HttpTransport.class.getName()).setLevel(Level.CONFIG);
        HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
        JSON_FACTORY = new GsonFactory();
        // Runs for each request the factory builds and attaches a JSON parser, which is what lets
        // response.parseAs turn a JSON body into the requested class.
        HTTP_REQUEST_INITIALIZER = new HttpRequestInitializer() {

            @Override
            public void initialize(HttpRequest request) throws IOException {
                request.addParser(new JsonHttpParser(JSON_FACTORY));
            }
        };

        REQUEST_FACTORY = HTTP_TRANSPORT.createRequestFactory(HTTP_REQUEST_INITIALIZER);
    }

    public static <T> T executeHttpGetRequest(GenericUrl uri, Class<T> cls) {
        try {
            HttpRequest request = REQUEST_FACTORY.buildGetRequest(uri);
            HttpResponse response = request.execute();
            // There is no status check here, so the body is parsed whenever the content type is
            // JSON.
            String contentType = response.getContentType();
            // Prefix match, so a type such as "application/json; charset=UTF-8" is parsed too; a
            // missing type is treated as non-JSON.
            if (contentType != null && contentType.startsWith("application/json")) {
                return response.parseAs(cls);
            } else {
                // Reads the non-JSON body as text and discards it, so the response content is
                // consumed.
                response.parseAsString();
            }
        } catch (IOException e) {
        }
        // Reached for a non-JSON response or after a caught IOException.
        return null;
    }

    /**
     * Returns the status code, or -1 when building or executing the request throws; the body is
     * read and discarded only for 200.
     */
    public static int executeHttpGetRequest(GenericUrl uri) {
        int response_code = -1;
        try {
            HttpRequest request = REQUEST_FACTORY.buildGetRequest(uri);
            HttpResponse response = request.execute();
            response_code = response.getStatusCode();
            if (response_code == 200) {
                response.parseAsString();
            }
        } catch (IOException e) {
        }
        return response_code;
    }

    /**
     * Sends data form-encoded through UrlEncodedContent; the result stays null unless the status
     * is 200 and the content type starts with "application/json".
     */
    public static <T> T executeHttpPostRequest(GenericUrl uri, HashMap<String, Object> data,
            Class<T> cls) {
        T result = null;
        UrlEncodedContent content = new UrlEncodedContent(data);
        try {
            HttpRequest request = REQUEST_FACTORY.buildPostRequest(uri, content);
            HttpResponse response = request.execute();
            int response_code = response.getStatusCode();
            if (response_code == 200) {
                String contentType = response.getContentType();
                if (contentType != null && contentType.startsWith("application/json")) {
                    result = response.parseAs(cls);
                } else {
                    response.parseAsString();
                }
            }
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Multipart variant: each map value becomes a UTF-8 text part under its key, and the file at
     * filePath is added as the part named "pic". Values must be non-null because toString is
     * called on each. As with the form-encoded variant, an object is returned only for status 200
     * with a JSON content type.
     */
    public static <T> T executeHttpPostRequest(GenericUrl uri, HashMap<String, Object> data,
                                               String fileName, String filePath, Class<T> cls) {
        MultipartFormDataContent content = new MultipartFormDataContent();
        Set<String> keys = data.keySet();
        try {
            for (String key : keys) {
                final Object value = data.get(key);
                StringBody sb = new StringBody(value.toString(), Charset.forName("UTF-8"));
                content.addPart(key, sb);
            }
            FileBody bin = new FileBody(new File(filePath));
            content.addPart("pic", bin);
            HttpRequest request = REQUEST_FACTORY.buildPostRequest(uri, content);
            HttpResponse response = request.execute();
            int response_code = response.getStatusCode();
            if (response_code == 200) {
                String contentType = response.getContentType();
                if (contentType != null && contentType.startsWith("application/json")) {
                    return response.parseAs(cls);
                } else {
                    response.parseAsString();
                }
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Returns the status code, or -1 on IOException. The body is always read as text. For a
     * non-200 status it is logged only when the "HttpTransport" tag is loggable at DEBUG, and for
     * 200 it is always logged under "demo".
     */
    public static int executeHttpPostRequest(GenericUrl uri, HashMap<String, Object> data) {
        UrlEncodedContent content = new UrlEncodedContent(data);
        int response_code = -1;
        try {
            HttpRequest request = REQUEST_FACTORY.buildPostRequest(uri, content);
            HttpResponse response = request.execute();
            response_code = response.getStatusCode();
            if (response_code != 200) {
                String s = response.parseAsString();
                if (Log.isLoggable("HttpTransport", Log.DEBUG)) {
                    Log.d("HttpTransport", s);
                }
            } else {
                String s = response.parseAsString();
                Log.d("demo", s);
            }
        } catch (IOException e) {

        }
        return response_code;
    }

    /**
     * Multipart form of the status-code POST, with the same "pic" file part. Here the body is read
     * only when the status is not 200.
     */
    public static int executeHttpPostRequest(GenericUrl uri, HashMap<String, Object> data,
            String fileName, String filePath) {
        MultipartFormDataContent content = new MultipartFormDataContent();
        Set<String> keys = data.keySet();
        int response_code = -1;
        try {
            for (String key : keys) {
                final Object value = data.get(key);
                StringBody sb = new StringBody(value.toString(), Charset.forName("UTF-8"));
                content.addPart(key, sb);
            }
            FileBody bin = new FileBody(new File(filePath));
            content.addPart("pic", bin);
            HttpRequest request = REQUEST_FACTORY.buildPostRequest(uri, content);
            HttpResponse response = request.execute();
            response_code = response.getStatusCode();
            if (response_code != 200) {
                response.parseAsString();
            }
        } catch (IOException e) {

        }
        return response_code;
    }

    /**
     * @param params may have one or two elements.
     * @return {page , count} array
     */
    public static int[] getPageAndCount(int... params) {
        // With no arguments the result is {1, 20}, with (3) it is {3, 20} and with (3, 50) it is
        // {3, 50}. Three or more arguments throw IllegalArgumentException.
        int[] result = new int[2];
        switch (params.length) {
            case 0:
                result[0] = DEFAULT_PAGE;
                result[1] = DEFAULT_COUNT;
                break;
            case 1:
                result[0] = params[0];
                result[1] = DEFAULT_COUNT;
                break;
            case 2:
                result[0] = params[0];
                result[1] = params[1];
                break;
            default:
                throw new IllegalArgumentException("The page and count size:" + params.length
                        + " can't more than 2");
        }

        return result;
    }

    /**
     * Builds the base parameter map holding the user id (boxed as Long), the access token and
     * "source" set to "android"; callers can add their own keys before passing it to a POST
     * helper.
     */
    private static HashMap<String, Object> instanceNewDataHashMap(long userid, String access_token) {
        HashMap<String, Object> data = Maps.newHashMap();
        data.put("access_user_id", userid);
        data.put("access_token", access_token);
        data.put("source", "android");
        return data;
    }
}
