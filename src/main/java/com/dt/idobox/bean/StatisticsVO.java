package com.dt.idobox.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The stored statistics ("bmc") the box uploads. */
public class StatisticsVO implements Serializable {
    public String mac;
    public String productCode;
    public String productVersion;
    public String toolSdkVersion;
    public ArrayList<queue> queue;

    /** One event: its code, time in seconds, "pv" or "uv", and count. */
    public static class queue implements Serializable {
        public String code;
        public long unixtime;
        public String type;
        public int count;
    }
}
