/*
 * Lazily builds one instance of the class named in clazz through reflection and returns it from
 * getInstance, unless sFlagOn has been set false. A caller starts a load with loadStreamGDT and a
 * NativeGDTCallBack. The caller then reads the stored items with getnativeADDataRefStreamList,
 * using the same Context, app id and position id pattern.
 */
package api.beautyC.importTX;

import android.content.Context;

import api.beautyC.importTX.bean.SDKBeanAPI_NativeData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class TXstreamAPI_beauC {
    public static String clazz = "api.beautyC.importGDT.GDTstream_beauC";

    /**
     * Checked before the cache, so turning it off hides even an instance that is already cached.
     */
    public static boolean sFlagOn = true;

    /**
     * Soft reference: once cleared, the next getInstance creates a new instance from clazz.
     */
    public static SoftReference<TXstreamAPI_beauC> sf;

    public static synchronized TXstreamAPI_beauC getInstance(){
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
            // A failed load is not stored, and the method returns null, since the reference it
            // checked was missing or cleared.
            if(api != null){
                sf = new SoftReference<TXstreamAPI_beauC>( (TXstreamAPI_beauC) api) ;
                return (TXstreamAPI_beauC) api;
            }
        }
        return sf != null ? sf.get() : null;
    }

    public abstract void loadStreamGDT(Context context, String appID, String posID, int errorCode, NativeGDTCallBack nativeGDTCallBack);
    public abstract ArrayList<SDKBeanAPI_NativeData> getnativeADDataRefStreamList();

    /**
     * The callback given to loadStreamGDT; the list arguments are untyped, so callers must know
     * what element type the implementation delivers.
     */
    public interface NativeGDTCallBack {
        public void onGDTStatusChanged(Object list);
        public void onGDTLoaded(List mlistData);
        public void onNoGDT();
        public void onGDTError();
    }
}
