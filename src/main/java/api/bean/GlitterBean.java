package api.bean;

import java.io.Serializable;

/**
 * One exit-splash item of outGlitter.do. buttonUrl is http..., download://pkg or gdt://...;
 * buttonType 1 downloads, 2 opens the page. Times in seconds. The loaded ad is not serialized.
 */
public class GlitterBean implements Serializable {
    public String picture;
    public String buttonUrl;
    public String packageName;
    public String versionCode;
    public long startTime;
    public long endTime;
    public int buttonType;
    public transient API_GDT_NativeADBean nativeADDataRef;
}
