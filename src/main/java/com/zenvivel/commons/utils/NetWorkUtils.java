package com.zenvivel.commons.utils;

/** com.zenvivel.utils.NetworkUtils under this generation's name. */
public class NetWorkUtils extends com.zenvivel.utils.NetworkUtils {
}
