package com.zenvivel.commons.utils;

/** com.zenvivel.utils.FileUtils under this generation's name. */
public class FileUtils extends com.zenvivel.utils.FileUtils {
}
