package com.zenvivel.commons.utils;

/** com.zenvivel.utils.DeviceUtil under this generation's name. */
public class DeviceUtil extends com.zenvivel.utils.DeviceUtil {
}
