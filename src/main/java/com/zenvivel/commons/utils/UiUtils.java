package com.zenvivel.commons.utils;

/** com.zenvivel.utils.UiUtils under this generation's name. */
public class UiUtils extends com.zenvivel.utils.UiUtils {
}
