/*
 * Static helpers that read the entity of an Apache HttpResponse as bytes, a stream, a UTF-8 string
 * or a JSONObject. The JSON path is built on the string path. Each helper consumes the entity, so
 * a streamed response should go through only one of them. The response handlers and HttpAsyncTask
 * rely on these helpers.
 */
package com.altelor.core.module.http.handler;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HandlerUtils {
	// 将HttpResponse对象转换成byte[]
	public static final byte[] getByteArray(HttpResponse response)
			throws IOException {
		return EntityUtils.toByteArray(response.getEntity());
	}

	// 将HttpResponse对象转换成InputStream
	public static final InputStream getInputStream(HttpResponse response)
			throws IllegalStateException, IOException {
		// The caller receives the raw content stream and must close it, because nothing here reads
		// it to the end.
		return response.getEntity().getContent();
	}

	// 将HttpResponse对象转换成String
	public static final String getString(HttpResponse response)
			throws ParseException, IOException {
		// UTF-8 is used only when the entity's Content-Type declares no charset; a declared
		// charset takes precedence.
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}
	
	// 将HttpResponse对象转换成JSON对象
	public static final JSONObject getJSONObj(HttpResponse response) throws ParseException, IOException, JSONException {
		String result = getString(response);
		// Logs the whole response body at error level before parsing.
		Log.e("HandlerUtils  json result..................", result);
		// Throws JSONException when the body is not a JSON object, for example a top-level array
		// or an empty body.
		return new JSONObject(result);
	}
}
