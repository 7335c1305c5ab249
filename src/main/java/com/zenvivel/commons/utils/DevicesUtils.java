package com.zenvivel.commons.utils;

/** com.zenvivel.utils.DevicesUtils under this generation's name. */
public class DevicesUtils extends com.zenvivel.utils.DevicesUtils {
}
