/*
 * Empty marker event that LocalFragment posts after a theme is applied successfully.
 */
package com.zenvivel.themecenter.event;

public class OnThemeChangeEvent {
}
