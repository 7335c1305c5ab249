package com.zenvivel.commons.utils;

/** com.zenvivel.utils.ProcessUtils under this generation's name. */
public class ProcessUtils extends com.zenvivel.utils.ProcessUtils {
}
