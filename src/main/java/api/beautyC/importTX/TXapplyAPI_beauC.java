/*
 * Creates and caches one instance of the class named in clazz, found by reflection, and hands it
 * out from getInstance while sFlagOn is true. Callers start a load with loadApplyGDT, passing a
 * NativeGDTCallBack for status, loaded data, no result or error. They read the loaded items back
 * through getnativeGDTDataRefapplyList.
 */
package api.beautyC.importTX;

import android.content.Context;

import api.beautyC.importTX.bean.SDKBeanAPI_NativeData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class TXapplyAPI_beauC {
    public static String clazz = "api.beautyC.importGDT.GDTapply_beauC";

    /**
     * Read on every getInstance call; false makes it return null without creating or reading the
     * cached instance.
     */
    public static boolean sFlagOn = true;

    /**
     * A soft reference, so the instance can be cleared under memory pressure and rebuilt later,
     * losing whatever state it held.
     */
    public static SoftReference<TXapplyAPI_beauC> sf;

    public static synchronized TXapplyAPI_beauC getInstance(){
        if(!sFlagOn)
            return null;
        if(sf == null || sf.get()==null){
            Object api = null;
            try {
                api = Class.forName(clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // When loading fails nothing is cached, and the final return gives null because the
            // reference was absent or cleared.
            if(api != null){
                sf = new SoftReference<TXapplyAPI_beauC>( (TXapplyAPI_beauC) api) ;
                return (TXapplyAPI_beauC) api;
            }
        }
        return sf != null ? sf.get() : null;
    }

    public abstract void loadApplyGDT(Context context, String appID, String posID, int errorCode, NativeGDTCallBack nativeGDTCallBack);


    public abstract ArrayList<SDKBeanAPI_NativeData> getnativeGDTDataRefapplyList();


    /**
     * Handed to loadApplyGDT; which of these methods fire, and in what order, is decided by the
     * loaded implementation.
     */
    public interface NativeGDTCallBack {
        public void onGDTStatusChanged(Object list);
        public void onGDTLoaded(List mlistData);
        public void onNoGDT();
        public void onGDTError();
    }
}
