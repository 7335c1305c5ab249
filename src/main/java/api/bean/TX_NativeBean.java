package api.bean;

import com.qq.e.ads.nativ.NativeADDataRef;

/** The GDT native-ad bean exposed through API_TX_NativeBean, whose status getter is getAppStatus. */
public class TX_NativeBean extends GDT_NativeADBean implements API_TX_NativeBean {

    public TX_NativeBean(NativeADDataRef nativeADDataRef) {
        super(nativeADDataRef);
    }

    @Override
    public int getAppStatus() {
        return getAPPStatus();
    }
}
