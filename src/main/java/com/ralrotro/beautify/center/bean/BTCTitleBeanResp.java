package com.ralrotro.beautify.center.bean;

/** One tab of the tab JSON's "list": its title key (translated through "i18n") and the page it loads. */
public class BTCTitleBeanResp {
    public String titleKey;
    public String loadUrl;
}
