/*
 * Builds a request signature. Parameters are sorted by key and rendered as a key=value query
 * string, which is then hashed together with two salts.
 */
package com.zenvivel.encryption;

import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {
    // MD5 of (SHA-1 of salt1 + salt2 + salt1) followed by the request parameters.
    public String sign(String requestParams, String salt1, String salt2) {
        return DigestUtil.md5Hex(DigestUtil.sha1Hex(salt1 + salt2 + salt1) + requestParams);
    }

    /**
     * Returns null for null or empty input. Otherwise returns a TreeMap copy ordered by the keys'
     * natural order, which needs keys that can be compared with each other.
     */
    public Map<String, Object> sortParams(Map parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return null;
        }
        Map<String, Object> sortedParams = new TreeMap();
        sortedParams.putAll(parameters);
        return sortedParams;
    }

    /**
     * Skips the appSign key in any letter case and any null value. Array values are joined with
     * commas and pairs with &, in the map's iteration order. For example, {a=1, appSign=z, b=[x,
     * y]} gives a=1&b=x,y.
     */
    public String buildQuery(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            if (!(key.equalsIgnoreCase("appSign") || params.get(key) == null)) {
                sb.append(key).append("=");
                if (params.get(key).getClass().isArray()) {
                    StringBuilder tmpSB = new StringBuilder();
                    Object[] values = (Object[]) params.get(key);
                    for (Object value : values) {
                        tmpSB.append(value).append(",");
                    }
                    tmpSB.deleteCharAt(tmpSB.length() - 1);
                    sb.append(tmpSB);
                } else {
                    sb.append(params.get(key));
                }
                sb.append("&");
            }
        }
        // Drops the trailing & left after the last pair; an empty result stays empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
