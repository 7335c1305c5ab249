package com.dt.h5toolbox.bean;

/** The IP lookup's answer {cip, cid, cname}. */
public class IPBean {
    private String cip;

    public String getCip() {
        return cip;
    }
}
