package com.fendelix.chanun.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.MemoryInfoHelper;
import com.fendelix.chanun.utility.SystemHelper;
import com.fendelix.chanun.utility.TrafficStatesHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends every registered callback a rising counter once per mPeriod. On a separate timer it
 * samples the receive rate and periodically sends a status record.
 */
public class RemoteService extends Service {

    private final long mDelay = 100;
    private static final int REPORT_MSG = 1;
    public static final long mPeriod = 1000;
    /**
     * Counted in timer ticks, so 60 ticks × 1000 ms gives one status record per minute.
     */
    public static final long msendPeriod = 60;
    static int counter = 0;
    public static volatile boolean isRunning = false;
    /**
     * Setting this makes the next timer tick cancel the timer, stop the service and clear the flag
     * again.
     */
    public static volatile boolean stop = false;
    public static volatile int instanceCount = 0;
    private final String LOGTAG = "ReceivedRate";

    /** 
     * This is a list of callbacks that have been registered with the 
     * service.  Note that this is package scoped (instead of private) so 
     * that it can be accessed more efficiently from inner classes. 
     */ 
    final RemoteCallbackList<IRemoteServiceCallback> mCallbacks =   
    		new RemoteCallbackList<IRemoteServiceCallback>(); 

    /**
     * Only changed on the handler thread, in handleMessage.
     */
    int mValue = 0; 
    int channel = 0;
    /**
     * Milliseconds of timer ticks since this instance started. It is advanced by the nominal
     * period, not by measured time.
     */
    long elapsed = 0;
    NotificationManager mNM;
    private Timer mTimer; 
    
    /* 
     * Implementation of the Remote Service interface 
     */ 
    private final IRemoteService.Stub mBinder = new IRemoteService.Stub() { 

        /** 
         * This implementation is used to receive callbacks from the remote 
         * service. 
         */ 
        public void registerCallback(IRemoteServiceCallback cb)  
        { 
        	if (cb != null) mCallbacks.register(cb); 
        } 

        /** 
         * This implementation is used to de-register to receive callbacks  
         * from the remote service. 
         */ 
        public void unregisterCallback(IRemoteServiceCallback cb)   
        { 
        	if (cb != null) mCallbacks.unregister(cb); 
        } 

    };  
    
    private final ISecondary.Stub mSecondaryBinder = new ISecondary.Stub() {

		@Override
		public void basicTypes(int anInt, long aLong, boolean aBoolean,
				float aFloat, double aDouble, String aString)
				throws RemoteException {
		}

		@Override
		public int getPid() throws RemoteException {
			return android.os.Process.myPid();
		}
    	
    };

    
    @Override
    public void onCreate() {
    	mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	 showNotification();
        // Start the periodic callback broadcast
        mHandler.sendEmptyMessage(REPORT_MSG); 
        
        mTimer = new Timer(); 
        mLogTask = new LogTask(); 
        // Wait until any previous instance has stopped
        while(instanceCount>0){ 
        	
        } 
        // The first tick comes after mDelay (100 ms), then one tick every mPeriod.
        mTimer.schedule(mLogTask, mDelay, mPeriod); 
        instanceCount++ ;
    }
 
    // Timer task that performs the data logging 
    private LogTask mLogTask ;
    /**
     * Runs on the Timer's own thread, not on the handler thread.
     */
    private class LogTask extends TimerTask  
    { 
        public void run() 
        { 
        	elapsed = elapsed+mPeriod ;
 
        	if (!stop) {
        		TrafficStatesHelper.calculateReceivedRate();
        		counter++;
        		// The counter is static, so it is shared with any other instance of this service.
        		if(counter >= msendPeriod){
        			sendData();
        			counter = 0;
        		}
 
        		isRunning = true;
        	}
        	else { 
        		if (mTimer != null) { 
        			mTimer.cancel();
        		} 
        		stopSelf();
        		instanceCount-- ;
        		isRunning = false;
        		// Cleared so that a later start is not stopped on its first tick.
        		stop = false;
        	}
        }
    };
     
    @Override 
    public void onDestroy() {
    	// Unregister all callbacks. 
    	mCallbacks.kill(); 
    	// Remove the next pending message to increment the counter, stopping 
    	// the increment loop. 
    	mHandler.removeMessages(REPORT_MSG); 
    	// End the logging timer, so that the next instance can start its own.
    	mTimer.cancel();
    	instanceCount-- ;
    	isRunning = false;
    }

    
    @Override 
    public IBinder onBind(Intent intent) {
    	// The intent action chooses the binder. Any action other than the two interface names
    	// returns null, and the bind gets no interface.
    	return IRemoteService.class.getName().equals(intent.getAction())
    			? mBinder
    			: ISecondary.class.getName().equals(intent.getAction())
    			? mSecondaryBinder : null;
    	
    } 
    
    //this calls when you removed task on "Recent Apps"
    @Override
    public void onTaskRemoved(Intent rootIntent) {
         Toast.makeText(this, "Task removed: " + rootIntent, Toast.LENGTH_LONG).show();
    }
    
    private void showNotification(){
    }
    
    //receive message here, then broadcast to each component
    private final Handler mHandler = new Handler() {  
        @Override public void handleMessage(Message msg) {
            switch (msg.what) { 
                case REPORT_MSG: { 
                    // Up it goes. 
                    int value = ++mValue; 
                     
                    // Broadcast to all clients the new value. 
                    final int N = mCallbacks.beginBroadcast(); 
                    for (int i=0; i<N; i++) { 
                        try { 
                            mCallbacks.getBroadcastItem(i).valueChanged(value); 
                        } catch (RemoteException e) { 
                            // The RemoteCallbackList will take care of removing 
                            // the dead object for us. 
                        } 
                    } 
                    mCallbacks.finishBroadcast(); 
                    // Repeat every 1 second 
                    sendMessageDelayed(obtainMessage(REPORT_MSG), mPeriod); 
                 } break; 
                 default: 
                     super.handleMessage(msg); 
            } 
        } 
    };
    
    /**
     * Builds one status record from channel, CPU, memory, receive rate and screen resolution, then
     * hands it to set().
     */
    private void sendData() {
    	TAG.TAG_DBTDATA tagDBTData = new TAG.TAG_DBTDATA();
        channel = SystemHelper.readTextFile();
        tagDBTData.curchannel = (short) channel;
        tagDBTData.cpu_clock = SystemHelper.getCPUClockCode();
        tagDBTData.cpu_load = SystemHelper.getCPUUsage();
        
        MemoryInfoHelper memInfo = new MemoryInfoHelper();
        // The quotient must fit in a short, up to 32767, for the cast to keep its value. For
        // example, 2097152 / 1024 gives 2048.
        tagDBTData.memory_size = (short) Math.round(memInfo.getTotalMemory() / 1024);
    	tagDBTData.memory_usage = (short) Math.round(memInfo.getAvailableMemory() / 1024);
        tagDBTData.receive_package_size = TrafficStatesHelper.getReceivedRate();
        
    	tagDBTData.device_resolution = SystemHelper.readScreenResolution();
        Log.i("CPUInfo", "device_resolution:"+tagDBTData.device_resolution);
        Log.i("CPUInfo", "curchannel:"+channel);
        Log.i("CPUInfo", "cpu_load:"+tagDBTData.cpu_load);
        Log.i("CPUInfo", "memory_size:"+tagDBTData.memory_size);
        Log.i("CPUInfo", "receive_package_size:"+tagDBTData.receive_package_size);
        Log.i("CPUInfo", "memory_usage:"+tagDBTData.memory_usage);
        tagDBTData.set();
        
        Log.i(LOGTAG, "scheduled---" + elapsed);
    }
    
}
