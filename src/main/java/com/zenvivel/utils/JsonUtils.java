/*
 * Reads response text from a stream and inspects JSON replies, mostly through a responseHeader
 * object: success, 304 and 403 status checks, a lastModified timestamp, a session or sid value,
 * and a language-keyed string. Each method parses the whole string anew, and caught failures yield
 * a fallback value (false, -1, null or the input) instead of an exception.
 */
package com.zenvivel.utils;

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

    public static String readFromStream(InputStream is) {
        String jsonString = null;
        if (is != null) {
            StringBuilder result = new StringBuilder();
            // Lines are appended without separators, so a multi-line body comes back joined into
            // one line; the reader uses the platform default charset and the stream stays with the
            // caller.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                jsonString = result.toString();
            } catch (IOException e) {
                e.printStackTrace();
                if (e instanceof SocketException) {
                } else if (e instanceof SocketTimeoutException) {
                } else if (e instanceof UnknownHostException) {
                }
            }
        }
        return jsonString;
    }

    /**
     * Tries responseHeader.status first; only when that attempt throws (bad JSON, missing header,
     * missing or non-numeric status) does it retry with responseHeader.errcode. A present status
     * other than 200 returns false without the retry, e.g. status 500 with errcode 200 gives
     * false.
     */
    public static boolean isNewDataAvailable(String jSONString) {
        if (jSONString != null && !"".equals(jSONString)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jSONString);
                JSONObject responseHeaderObject = jsonObject.getJSONObject("responseHeader");

                int statusCode = responseHeaderObject.getInt("status");
                if (statusCode == 200) {//same as OK
                    return true;
                }
            } catch (Exception re) {
                try {
                    jsonObject = new JSONObject(jSONString);
                    JSONObject responseHeaderObject = jsonObject.getJSONObject("responseHeader");

                    int statusCode = responseHeaderObject.getInt("errcode");
                    if (statusCode == 200) {//same as OK
                        return true;
                    }
                } catch (JSONException e) {
                   re.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Same check as the first attempt of isNewDataAvailable, with no errcode fallback.
     */
    public static boolean isValidResponseContent(String jSONString) {
        if (jSONString != null && !"".equals(jSONString)) {
            JSONObject jsonObject = null;
            JSONObject jsonObject1 = null;
            try {
                jsonObject = new JSONObject(jSONString);
                jsonObject1 = jsonObject.getJSONObject("responseHeader");
                if (jsonObject1.getInt("status") == 200)
                    return true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return false;
    }

    /**
     * to check if the http response is 304.
     * @param jSONString
     * @return
     */
    public static boolean is304Response(String jSONString) {
        // Unlike the other checks this trims first, so a blank string returns false without
        // parsing; only JSONException is caught here.
        if (jSONString != null && jSONString.trim().length() != 0) {
            JSONObject jsonObject = null;
            JSONObject jsonObject1 = null;
            try {
                jsonObject = new JSONObject(jSONString);
                jsonObject1 = jsonObject.getJSONObject("responseHeader");
                if (jsonObject1.getInt("status") == 304)
                    return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isSessionTimeOut(String jSONString) {
        if (jSONString != null && !"".equals(jSONString)) {
            JSONObject jsonObject = null;
            JSONObject jsonObject1 = null;
            try {
                jsonObject = new JSONObject(jSONString);
                jsonObject1 = jsonObject.getJSONObject("responseHeader");
                // status is read as a string here: true only when it reads 403, and a value of ok
                // short-circuits to false.
                if (!jsonObject1.getString("status").equals("ok")) {
                    if (new JSONObject(jSONString).getJSONObject("responseHeader").getString("status").equals("403")) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return false;
    }

    public static long getJsonContentTimestamp(String jSONString) {
        if (jSONString != null && !"".equals(jSONString)) {
            JSONObject jsonObject = null;
            JSONObject jsonObject1 = null;
            try {
                jsonObject = new JSONObject(jSONString);
                jsonObject1 = jsonObject.getJSONObject("responseHeader");
                // An absent or unreadable lastModified, header or body all give -1.
                long timestamp = jsonObject1.getLong("lastModified");
                return timestamp;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return -1;
    }

    public static String getSession(String jSONString) {
        String session = null;
        if (jSONString != null && !"".equals(jSONString)) {
            JSONObject jsonObject = null;
            JSONObject jsonObject1 = null;
            try {
                jsonObject = new JSONObject(jSONString);
                // The session lives under the response object, not responseHeader; any parse
                // failure leaves it null.
                jsonObject1 = jsonObject.getJSONObject("response");
                session = jsonObject1.getString("session");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return session;
    }

    public static String getSID(String jSONString) {
        String sid = null;
        if (jSONString != null && !"".equals(jSONString)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jSONString);
                // sid is read from the top level of the document.
                sid = jsonObject.getString("sid");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return sid;
    }

    /**
     * json 格式 String
     * {
     *  "zh":"中文",
     *  "en":"English"
     * }
     */
    public static String decodeJsonLanguageString(String info) {
        String decodeInfo = info;
        // Only text starting with { is parsed; anything else, including null, is returned
        // unchanged.
        if (info != null && info.startsWith("{")) {
            try {
                JSONObject object = new JSONObject(info);
                // The lookup key is the default locale's language code, e.g. with language en the
                // value stored under the key en is returned.
                decodeInfo = object.getString(getLanguage());
            } catch (Exception e) {
                // If that key is missing, the second attempt picks zh when the language equals
                // zh_TW or zh_CN and en otherwise; if that fails too, the original text is
                // returned.
                try {
                    JSONObject object = new JSONObject(info);
                    if ("zh_TW".equals(getLanguage()) || "zh_CN".equals(getLanguage())) {
                        decodeInfo = object.getString("zh");
                    } else {
                        decodeInfo = object.getString("en");
                    }
                } catch (Exception ex) {

                }
            }
        }
        return decodeInfo;
    }

    /**
     * Returns only the language part of the default locale, e.g. en or zh, without a country.
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language;
    }
}
