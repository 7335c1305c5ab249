/*
 * Reads server response text from a stream and pulls fields out of a JSON envelope: a
 * "responseHeader" object carrying status, errcode and lastModified, and a "response" object
 * carrying session. On null, empty or malformed input the parsers return false, -1 or null and
 * print the JSON error. decodeJsonLanguageString picks a localized string from an object keyed by
 * language code.
 */
package com.zenvivel.commons.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Reads the content of a stream into a String
	 */
	public static String readFromStream(InputStream stream) {
		// A null stream returns null without reading anything.
		String result = null;
		if (null != stream) {
			StringBuilder builder = new StringBuilder();

			BufferedReader in = new BufferedReader(
						new InputStreamReader(stream));
			
			String buff = "";
			try {
				// readLine drops line terminators, and lines are appended without a separator, so
				// "a\nb" becomes "ab".
				while ((buff = in.readLine()) != null) {
					builder.append(buff);
				}
				// result is assigned only after the loop finishes, so a read error leaves it null
				// and partial content is never returned.
				result = builder.toString();
			} catch (IOException e) {
				e.printStackTrace();
				if (e instanceof SocketException) {
					result = null;
				} else if (e instanceof SocketTimeoutException) {
					result = null;
				} else if (e instanceof UnknownHostException) {
					result = null;
				}
			}
		}
		return result;
	}

	/**
	 * Is the status of these data response new.
	 */
	public static boolean isNewDataAvailable(String content) {
		boolean resp =false;
		if (content == null || "".equals(content) ) {
			return false;
		}
		
		try {
			JSONObject jobj = new JSONObject(content);
			// Only an exception triggers the errcode fallback. A status that is present but not
			// 200 returns false without consulting errcode.
			JSONObject jobid = jobj.getJSONObject("responseHeader");
			int flag = jobid.getInt("status");
			if (200 == flag) {
				resp = true;
			}
		} catch (Exception re) {
			// The content is parsed again for the errcode attempt. If that also fails with a JSON
			// error, the first exception is printed.
			try {
				JSONObject jobj = new JSONObject(content);
				JSONObject jobid = jobj.getJSONObject("responseHeader");
				int flag = jobid.getInt("errcode");
				if (200 == flag) {
					resp = true;
				}
			} catch (JSONException e) {
				re.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resp;
	}

	/**
	 * Is the status of this result 200.
	 */
	public static boolean isValidResponseContent(String content) {
		boolean resp = false;
		if (content == null || "".equals(content) ) {
			return false;
		}
		
		try {
			JSONObject jobj = new JSONObject(content);
			JSONObject jobid = jobj.getJSONObject("responseHeader");
			// Unlike isNewDataAvailable, there is no errcode fallback; only status 200 counts.
			int flag = jobid.getInt("status");
			if (200 == flag) {
				resp = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
		return resp;
	}
	
	/**
	 * Is the status of this result '304'.
	 */
	public static boolean is304Response(String content) {
		boolean resp = false;
		// Whitespace-only content counts as empty here. Only JSONException is caught.
		if (content == null || content.trim().length() == 0)
			return false;
		
		try {
			JSONObject jobj = new JSONObject(content);
			JSONObject jobid = jobj.getJSONObject("responseHeader");
			int flag = jobid.getInt("status");
			if (304 == flag) {
				resp = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resp;
	}

	public static boolean isSessionTimeOut(String content) {
		boolean resp = false;
		if (content == null || "".equals(content) ) {
			return false;
		}
		
		try {
			JSONObject jobj = new JSONObject(content);
			JSONObject jobid = jobj.getJSONObject("responseHeader");
			// status is read as a string. The result is true only when it reads "403"; "ok" and
			// any other value give false.
			if (!jobid.getString("status").equals("ok")) {
				resp = jobid.getString("status").equals("403");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
		return resp;
	}

	/**
	 * Returns the time stamp of these data
	 */
	public static long getJsonContentTimestamp(String content) {
		long resp = -1;
		
		if (content == null || "".equals(content) ) {
			return -1;
		}
		try {
			JSONObject jobj = new JSONObject(content);
			JSONObject jobid = jobj.getJSONObject("responseHeader");
			// If lastModified is missing or not a number, the -1 default is kept.
			resp = jobid.getLong("lastModified");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
		return resp;
	}

	/**
	 * Returns the session of this result.
	 */
	public static String getSession(String content) {
		String resp = null;
		if (content == null || "".equals(content) ) {
			return null;
		}
		
		try {
			JSONObject jobj = new JSONObject(content);
			// session is read from "response", not from "responseHeader".
			JSONObject jobid = jobj.getJSONObject("response");
			resp = jobid.getString("session");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
		return resp;
	}
	
	/**
	 * Returns the sid of this result. read content like {"sid":"xxx"}
	 */
	public static String getSID(String content) {
		String resp = null;
		if (content == null || "".equals(content) ) {
			return null;
		}
		
		try {
			JSONObject jobj = new JSONObject(content);
			// sid is read from the top-level object.
			resp = jobj.getString("sid");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
		return resp;
	}
	
	/**
	 * such as: "{\"cn\":\"Theme Store\",\"en\":\"Theme Store\"}";
	 */
	public static String decodeJsonLanguageString(String content) {
		// Only text starting with "{" is parsed. Anything else, including null, is returned
		// unchanged.
		if(content != null && content.startsWith("{")) {
			JSONObject jobj;
			try {
				jobj = new JSONObject(content);
				// First tries the key equal to the current language code, e.g. "en" under an
				// English locale.
				return jobj.getString(getLanguage());
			} catch (Exception e) {
				try {
					jobj = new JSONObject(content);
					// When that key is missing, falls back to "zh" or "en". For example,
					// {"cn":"Theme Store","en":"Theme Store"} under a French locale misses "fr",
					// then yields the "en" value. If the fallback key is also missing, the raw
					// content is returned.
					if("zh_TW".equals(getLanguage()) || "zh_CN".equals(getLanguage())) {
						return jobj.getString("zh");
					} else {
						return jobj.getString("en");
					}
				} catch (Exception e1) {}
			}
		}
		return content; 
	}
	
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
