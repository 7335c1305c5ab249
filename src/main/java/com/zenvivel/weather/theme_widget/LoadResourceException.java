package com.zenvivel.weather.theme_widget;

/**
 * A theme's files could not be copied, read or removed.
 */
public class LoadResourceException extends Exception {
    public LoadResourceException(String message) {
        super(message);
    }

    public LoadResourceException(Throwable cause) {
        super(cause);
    }
}
