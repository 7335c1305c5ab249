package com.zenvivel.commons.utils;

/** The common library's application hold (com.zenvivel.utils.Utilities), under this generation's name. */
public class Utilities extends com.zenvivel.utils.Utilities {
}
