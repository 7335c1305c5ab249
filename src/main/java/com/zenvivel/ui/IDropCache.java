package com.zenvivel.ui;

/**
 * The NEW library's IDropCache under this library's name.
 */
public interface IDropCache extends com.zenvivel.commons.ui.IDropCache {
}
