/*
 * Runs a bound Android service that drives a BLE scan and matches each seen iBeacon's major and
 * minor against a Poi catalog that the client supplies. Clients use the binder to set the catalog
 * and listener and to raise one of three demand flags: location, one-shot scan or auto scan.
 * startScan starts one shared scan, and stopScan ends it only when all flags are down. On each
 * update the listener collects every matched Poi, picks the one with the smallest accuracy, clears
 * the one-shot flag and hands both results to the client.
 */
package cn.dralalio.tujing.beacondetect.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import cn.dralalio.tujing.beacondetect.ble.BeaconScanManager;
import cn.dralalio.tujing.beacondetect.ble.BeaconScanManagerListener;
import cn.dralalio.tujing.bean.Poi;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconManufacturerData;

public class BeaconDetectService extends Service {

	private static final String TAG = "BeaconDetectService";
	/**
	 * True from a successful startScan until stopScan or onDestroy tears the scan down; startScan
	 * returns early while it is set, so repeated start requests share one scan.
	 */
	private boolean isStarted = false;
	/**
	 * Catalog set by setPois and searched linearly on every lookup; it must be set before the
	 * first update arrives, because matching iterates it.
	 */
	private List<Poi> pois;
	/**
	 * May be null, in which case results are computed and then dropped.
	 */
	private ScanResultListener scanResultListener;
	private BeaconScanManagerListener beaconManagerListener;
	private BeaconScanManager scanManager;
	private Location lastLocation;
	
	private boolean isLocation = false; 
	private boolean isScanningPoi = false;
	private boolean isAutoScanPoi = false;
	
	private long foreTimeScanBeacon = System.currentTimeMillis();
	@Override
	public IBinder onBind(Intent intent) {
		return new BeaconDetectServiceBinder();
	}
	
	@Override
	public void onCreate() {
		Log.w(TAG, "---------创建BeaconDetectService服务");
		
		
		// Created before the listener because every update clears and refills this one list; the
		// client receives this same instance, so its contents change at the next update.
		currentPois = new ArrayList<Poi>();		
		beaconManagerListener = new BeaconScanManagerListener() {
	        
	        private ArrayList<BluetoothLeDevice> alBeacons = new ArrayList<BluetoothLeDevice>();
	        
	        // Each matched device adds its Poi, so two devices that map to one Poi add it twice.
	        // With matches at accuracy 3.2 and 1.5, shortestPoi ends on the 1.5 one, and a tie
	        // keeps the earlier device because the test is strict. With no matches both callbacks
	        // still fire, with an empty list and a null Poi.
	        @Override
	        public void onUpdateBeacon(List<BluetoothLeDevice> deviceList) {
	        	currentPois.clear();
	        	int major, minor;
	        	Poi poi, shortestPoi= null;
	        	double shortestDistance = Double.MAX_VALUE;
	    		for (BluetoothLeDevice device : deviceList) {
	    			IBeaconManufacturerData iBeaconManufacturerData= new IBeaconManufacturerData(device);
	    			major = iBeaconManufacturerData.getMajor(); 
	    			minor = iBeaconManufacturerData.getMinor();
	    			
	    			poi = findPoiByMajorMinor(major, minor);
	    			if(poi!=null){
		    			currentPois.add(poi);
		    			
		    			IBeaconDevice iBeaconDevice = new IBeaconDevice(device);
		    			double accuracy = iBeaconDevice.getAccuracy();
		    			if(accuracy<shortestDistance){
		    				shortestDistance = accuracy;
		    				shortestPoi = poi;
		    			}
	    			}
				}
	    		// Clearing the one-shot flag first lets a scanPoi request end the scan, while
	    		// location or auto mode keeps it running.
	    		isScanningPoi = false;
	    		stopScan();
	    		if(scanResultListener!=null){
	    			scanResultListener.onScanResult(currentPois);
	    			scanResultListener.onScanShortestDistancePoi(shortestPoi);
	    		}
	        }

			// In auto mode a new beacon found in the catalog raises isScanningPoi, which holds the
			// scan open through stopScan until the next update clears it.
			@Override
			public void onNewBeacon(final BluetoothLeDevice deviceLE) {
				if(isAutoScanPoi){
					if(isInList(deviceLE)){
						Log.w(TAG, "new beacon: "+"mac: "+deviceLE.getAddress());
						isScanningPoi = true;
					}
				}
			}

	    	@Override
	    	public void onGoneBeacon(final List<BluetoothLeDevice> deviceList) {
		    	
	    	}
	    	
	    	
		};
		
		
	}
	
	private List<Poi> currentPois;
	public interface ScanResultListener{
		public void onScanResult(List<Poi> pois);
		public void onScanShortestDistancePoi(Poi poi);
	}
	
	@Override
	public void onRebind(Intent intent) {
	}

	/**
	 * Returning false tells the framework not to call onRebind on later binds.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return false;	
	}
	
	@Override
	public void onDestroy() {
		Log.w(TAG, "---------销毁BeaconDetectService服务");
		
		// Stops the scan whenever it runs, ignoring the demand flags.
		if(isStarted){
			try {
				scanManager.setBeaconManagerListener(null);
				scanManager.stopScan();
				scanManager = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void startScan(){
		if(isStarted)
			return;
		
		Log.w(TAG, "----------------------开启 BeaconDetectServer");
		
		isStarted = true;
		
		scanManager = BeaconScanManager.getInstance(getApplicationContext());
		// 1100 and 1000 are handed to the manager as its scan and between-scan periods before it
		// starts.
		scanManager.setScanPeriod(1100);
		scanManager.setBetweenScanPeriod(1000);
		try {
		    scanManager.startScan();
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting the flag lets a later request retry, and the early return leaves no
			// listener attached.
			isStarted = false;
			return;
		}

		scanManager.setBeaconManagerListener(beaconManagerListener);
	}
	
	
	
	private void stopScan(){
		// Stops only when neither location mode, auto scan nor a pending scanPoi still needs the
		// scan, so clearing one flag leaves the others' scan running.
		if(isStarted && !isLocation && !isAutoScanPoi && !isScanningPoi){
			Log.w(TAG, "----------------------停止 BeaconDetectServer （未销毁）");
			
			try {
				scanManager.setBeaconManagerListener(null);
				scanManager.stopScan();
				// Dropping the reference makes the next startScan fetch and configure the manager
				// again.
				scanManager = null;
				isStarted = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Broadcasts lastLocation under the extra "location" together with the extra "flag" set to 2.
	 */
	private void sendLocationBc(){
		Log.i(TAG, "----发送了位置广播----");
		Intent intent = new Intent();
    	intent.setAction("cn.dralalio.stepdetection.intent.action.step");
    	intent.putExtra("flag", 2);
    	intent.putExtra("location", lastLocation);
    	sendBroadcast(intent);
	}
	
	/**
	 * Keeps overwriting on each hit, so when catalog entries share a major/minor pair the last one
	 * wins; returns null when nothing matches.
	 */
	private Poi findPoiByMajorMinor(int major, int minor){
		Poi poi = null;
		for (Poi iPoi : pois) {
			if(major==iPoi.getMajor() && minor==iPoi.getMinor())
				poi = iPoi;
		}
		return poi;
	}
	
	/**
	 * Stops at the first catalog entry with the device's major and minor; returns false for an
	 * empty catalog.
	 */
	private boolean isInList(BluetoothLeDevice deviceLE){
		boolean isInList = false;
		int major, minor;
		IBeaconManufacturerData iBeaconManufacturerData= new IBeaconManufacturerData(deviceLE);
		major = iBeaconManufacturerData.getMajor(); 
		minor = iBeaconManufacturerData.getMinor();
		for (Poi poi : pois) {
			if(major==poi.getMajor() && minor==poi.getMinor()){
				isInList = true;
				break;
			}
		}
		return isInList;
	}
	
	/**
	 * Each method sets its flag before calling startScan or stopScan, since stopScan reads
	 * those flags to decide whether to stop.
	 */
	public class BeaconDetectServiceBinder extends Binder{
		public void setPois(List<Poi> locationPois){
			// Stores the caller's list as is, without copying it.
			pois = locationPois;
		}
		
		public void startLocation() {
			isLocation = true;
			startScan();
		}
		
		public void stopLocation() {
			isLocation = false;
			stopScan();
		}
		
		public void setScanResultListener(ScanResultListener listener) {
			scanResultListener = listener;
		}
		
		public void scanPoi() {
			isScanningPoi = true;
			startScan();
		}
		
		/**
		 * Turning auto mode off stops the scan only when location mode and any pending one-shot
		 * request are also off.
		 */
		public void setAutoScanPoi(boolean isAutoScanPoi) {
			BeaconDetectService.this.isAutoScanPoi = isAutoScanPoi;
			if(isAutoScanPoi){
				startScan();
			}else{
				stopScan();
			}
		}
		
	}
	
    
	
}
