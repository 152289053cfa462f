package com.calnebex.checkbalanceapp;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

	// request url with the params in its query string and parse the answer;
	// an empty JSONObject when the request or the parse fails
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				query.append(query.length() == 0 ? "?" : "&")
						.append(URLEncoder.encode(param.getName(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url + query)
					.openConnection();
			conn.setRequestMethod(method);
			Scanner body = new Scanner(conn.getInputStream(), "UTF-8")
					.useDelimiter("\\A");
			return new JSONObject(body.hasNext() ? body.next() : "");
		} catch (Exception e) {
			Log.e("JSON Parser", e.toString());
			return new JSONObject();
		}
	}
}
