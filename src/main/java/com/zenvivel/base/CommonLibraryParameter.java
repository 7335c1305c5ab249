package com.zenvivel.base;

/**
 * The NEW library's parameters under this library's name: filled in by the Application and passed
 * once to onApplicationCreate().
 */
public class CommonLibraryParameter extends com.zenvivel.commons.base.CommonLibraryParameter {
}
