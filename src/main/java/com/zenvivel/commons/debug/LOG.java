package com.zenvivel.commons.debug;

/** com.zenvivel.debug.LOG under this generation's name: one log and one file log for both. */
public class LOG extends com.zenvivel.debug.LOG {
}
