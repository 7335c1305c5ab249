package com.zenvivel.commons.reflection;

/** com.zenvivel.reflection.ReflectionUtils under this generation's name. */
public class ReflectionUtils extends com.zenvivel.reflection.ReflectionUtils {
}
