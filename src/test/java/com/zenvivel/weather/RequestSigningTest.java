/*
 * Recomputes the appSign of the current-weather request. The salt is the SHA-1 hex of app id,
 * secret and app id again, and the signature is the MD5 hex of the salt followed by the query.
 * Plain JUnit is enough because only parameter building is exercised.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;

import com.zenvivel.encryption.DigestUtil;
import com.zenvivel.weather.util.WeatherRequestParams;

import java.util.HashMap;

import org.junit.Test;

public class RequestSigningTest {

    @Test
    public void signatureCoversTheSortedQueryWithTheSecretAsSalt() {
        HashMap<String, String> params = WeatherRequestParams.INSTANCE.buildCurrentParams("310001");
        // The four parameters sorted by key and joined with "=" and "&"; appSign itself is not
        // part of what is signed.
        String query = "appId=YOUR_APP_ID&details=true&language=zh-cn&locationKey=310001";
        String salt = DigestUtil.sha1Hex("YOUR_APP_ID" + "YOUR_APP_SECRET" + "YOUR_APP_ID");
        assertEquals(DigestUtil.md5Hex(salt + query), params.get("appSign"));
    }
}
