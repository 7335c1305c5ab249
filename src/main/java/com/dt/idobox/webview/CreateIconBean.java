/*
 * The public fields mirror the keys of the JSON answer, data.folder_create.is_open, so renaming
 * one breaks the mapping.
 */
package com.dt.idobox.webview;

/** customConfig.do?code=folder_create: {data:{folder_create:{is_open}}}; "0" allows the icon. */
public class CreateIconBean {
    public Data data;

    public static class Data {
        public FolderCreate folder_create;
    }

    public static class FolderCreate {
        public String is_open;
    }
}
