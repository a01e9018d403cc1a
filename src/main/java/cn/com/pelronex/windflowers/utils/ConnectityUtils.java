/*
 * Checks whether the device has network connectivity using the system ConnectivityManager, and for
 * hasNetwork also the TelephonyManager. The ConnectivityManager is cached in one static field
 * shared by all calls. The constructor, isConnect and isNetConnected assign that field, while
 * isMobileWifiConnected and isMobileConnected only read it, so one of the former must run before
 * either of those two.
 */
package cn.com.pelronex.windflowers.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectityUtils {
	private static ConnectivityManager manager;

	public ConnectityUtils(Context context){
		manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static boolean isConnect(Context context){
		//验证网络连接情况
		boolean isConnected=false;
		manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts, whatever its type, and its isConnected state is not checked
		// here.
		if(manager.getActiveNetworkInfo()!=null){
			isConnected=true;
		}
		return isConnected;
			
		}
	//验证网络的状态
	public static boolean isMobileWifiConnected(){
		NetworkInfo wifi=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi.isConnected();
	}
	public static boolean isMobileConnected(){
		 boolean isConnected=false;
		NetworkInfo mobile=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 // A null result means the device reports no network of this type, which counts as not
		 // connected.
		 if(mobile!=null&&mobile.isConnected()){
         	isConnected=true;
         }
         return isConnected;     
	}
	//判断网络连接是否可用
	public static boolean hasNetwork(Context context) {		
			ConnectivityManager mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE); 
			TelephonyManager mTelephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE); 
			NetworkInfo info = mConnectivity.getActiveNetworkInfo();
			boolean isConnected = false;
			// Only Wi-Fi and mobile networks are considered; a null active network or any other
			// type leaves the result false.
			if (info != null) {
				int netType = info.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					isConnected = info.isConnected();
				} else if (netType == ConnectivityManager.TYPE_MOBILE)
				{			
				//当手机漫游的时候就有可能产生隐形的金钱消耗，所以这里还要对漫游状态进行一下判断
				if (!mTelephony.isNetworkRoaming()) {
						// While roaming, the mobile case stays false even if the link is up.
						isConnected = info.isConnected();		
						
				}
				}
			
			}
			
			return isConnected;
	}
	public static boolean isNetConnected(Context context) {
		
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
		// && binds tighter than ||, so this reads as mobile connected or Wi-Fi connected, each
		// with its own null check.
		if (gprs != null && gprs.isConnected() || wifi != null && wifi.isConnected()) {
            
            return true;
        }

        return false;
    }
		
}
