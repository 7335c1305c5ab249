/*
 * Uploads locally saved statistics to the server on a background thread. pushAnalysisAll reads a
 * serialized StatisticsVO from the "bmc" file, turns it into JSON, gzips and encrypts it with the
 * class key, and posts it to the server path "bkwg". The file is deleted only after a non-empty
 * reply, so a failed upload is sent again on a later call. A shared static lock keeps two uploads
 * from running at once, and the upload interval lives in a static field that
 * setAnalysisIntervalTime also stores in global config.
 */
package com.dt.idobox.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.dt.idobox.bean.StatisticsVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.CipherUtility;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.SerializableUtils;
import com.google.gson.Gson;

public class AnalysisPolicyMgr {
    private static Gson mGson = new Gson();
    private static String key = "YOUR_ANALYSIS_KEY";
    private static Object lock = new Object();

    /**
     * The default interval is 90 minutes: 1 × 3600 × 1000 + 30 × 60 × 1000 = 5,400,000 ms. It is
     * public and static, so a call to setAnalysisIntervalTime on any instance changes it for every
     * reader.
     */
    public static long ANALYSIS_INTERVAL_TIME = 1 * 3600 * 1000 + 30 * 60 * 1000;

    public AnalysisPolicyMgr() {

    }

    /**
     * Updates the in-memory interval and also stores the same value through GlobalConfigMgr for
     * the given context.
     */
    public void setAnalysisIntervalTime(long time, Context context) {
        ANALYSIS_INTERVAL_TIME = time;
        GlobalConfigMgr.setAnalysisIntervalTime(context, time);
    }

    public static void pushAnalysisAll(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Serializes uploads, so two threads never read, send or delete the same file at
                // the same time.
                synchronized (lock) {
                    StatisticsVO statisticsVO = (StatisticsVO) SerializableUtils.readSerializableFile("bmc",
                            context);
                    if (statisticsVO != null) {
                        String json = mGson.toJson(statisticsVO);

                        LogHelper.d("analysis", "上传统计数据中..." + json);
                        try {
                            // The steps run in a fixed order: encode as UTF-8, compress, then
                            // encrypt. Compressing after encryption would gain little, since
                            // encrypted bytes barely compress.
                            byte[] bt = json.toString().getBytes("UTF-8");
                            // 压缩算法
                            byte[] dataBytes = HttpUtils.gzip(bt);
                            // 加密
                            byte[] encryptDate = CipherUtility.encrypt(key, dataBytes);
                            LogHelper.d("analysis", "上报统计数据字节数 byte[]:" + encryptDate.length);
                            String analysisResult = HttpUtils.commonGzipPost(context, Constants.SERVER
                                    + "bkwg", encryptDate, "utf-8");
                            // Only a non-empty reply counts as success. On an empty reply or any
                            // exception the file stays on disk for the next call.
                            if(!TextUtils.isEmpty(analysisResult)){
                                LogHelper.d("analysis", "upload analysis success----"+analysisResult);
                                SerializableUtils.delSerializableFile("bmc", context);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogHelper.d("analysis", "no upload analysis file");
                    }
                }
            }
        }).start();
    }
}
