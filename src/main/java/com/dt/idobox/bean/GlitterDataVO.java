/*
 * Its field names match the JSON keys of outGlitter.do; data.glitter holds the exit-splash items
 * as GlitterBean.
 */
package com.dt.idobox.bean;

import java.io.Serializable;
import java.util.ArrayList;

import api.bean.GlitterBean;

/** outGlitter.do: {data:{glitter:[...]}}, the exit-splash items. */
public class GlitterDataVO implements Serializable {
    public Data data;

    public static class Data implements Serializable {
        public ArrayList<GlitterBean> glitter;
    }
}
