package com.zenvivel.commons.utils;

/** com.zenvivel.utils.ThreadUtils under this generation's name. */
public class ThreadUtils extends com.zenvivel.utils.ThreadUtils {
}
