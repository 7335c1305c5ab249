package api.beautyC.importTX.bean;

/**
 * A native ad as the beautify center sees it (SDKBean_NativeData and SDKBean_NativeADData wrap GDT's):
 * the modules' API_GDT_NativeADBean under this package's name.
 */
public interface SDKBeanAPI_NativeData extends api.bean.API_GDT_NativeADBean {
}
