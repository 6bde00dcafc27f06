/*
 * Drives the camera torch through a blink pattern. setPattern parses a dash-separated string: the
 * first number is the blink count and the remaining numbers are alternating on and off durations
 * in milliseconds. It then starts an on phase. Each phase schedules a Timer task that starts the
 * opposite phase on a new thread, taking its duration from nextPartDuration. When blinkCount
 * reaches blinkTotal the camera is released. busy marks a running cycle, and cameraReleased gates
 * every torch call.
 */
package com.brivazo.tool.blinkyflash.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.brivazo.tool.blinkyflash.MyApplication;
import com.brivazo.tool.blinkyflash.R;
import com.brivazo.tool.blinkyflash.task.TaskListener;

import java.util.Timer;
import java.util.TimerTask;

public class FlashController {

	private boolean hasFlash;
	private Camera camera;
    private Camera.Parameters cameraParams;
    private boolean torchOn;
    private Context context;
    String pattern;
    String[] patternParts;
    int partIndex;
    private Timer onTimer;
    private Timer offTimer;
    private final int startValue = 0;
    int blinkCount;
    int blinkTotal;
    int onDuration;
    int offDuration;
    boolean busy;
    boolean cameraReleased;
    
	static FlashController instance;
    
	public FlashController() {
		blinkCount = 0;
		blinkTotal = 0;
		onDuration = 0;
		offDuration = 0;
		busy = false;
		cameraReleased = true;
	}
	
	/**
	 * Only the first call's context and listener are used; later calls return the existing
	 * instance, and flash support is checked once.
	 */
	public static FlashController getInstance(TaskListener listener, Context context) {
		if(instance == null) {
			instance = new FlashController();
			instance.context = context;
			instance.checkFlashSupport(listener);
		}
		
		return instance;
	}

	private void checkFlashSupport(TaskListener listener) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {       	
            hasFlash = true;
        }
        else {
            hasFlash = false;
            DialogUtils.showAlertDialog(listener, MyApplication.getAppContext().getResources().getString(R.string.TEXT_ERROR_TITLE),
					MyApplication.getAppContext().getResources().getString(R.string.TEXT_ERROR_MESSAGE),0);
        }	
	}
	
	private void openCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
				cameraParams = camera.getParameters();
				cameraReleased = false;
			}
			catch (RuntimeException ex) {
				// camera unavailable, the flash stays off
			}		
		}
	}

	public void releaseCamera() {
		if (camera != null) {                    
			cameraReleased = true;
			camera.release();
			camera = null;
		}
	}
	
    private void turnOn() {
        // After a parameter failure cameraReleased stays true, so later on and off calls do
        // nothing until releaseCamera clears the camera and openCamera opens it again.
        if (!torchOn && camera != null && cameraParams != null && !cameraReleased) {
            try
            {
                cameraParams = camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParams);
                camera.startPreview();
                torchOn = true;
            } catch (Exception ex)
            {
            	busy = false;
            	cameraReleased = true;
            }
        }
    }

    private void turnOff() {
        if (torchOn && camera != null && cameraParams != null && !cameraReleased) {
            try
            {
                cameraParams = camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParams);
                camera.stopPreview();
                torchOn = false;
            } catch (Exception ex)
            {
            	busy = false;
            	cameraReleased = true;
            }
        }
    }
        
    public void setBlinkTotal(int blinkTotal) {
    	this.blinkTotal = blinkTotal;
    }
    
	public synchronized void setPattern(String pattern) {
		this.pattern = pattern;
		patternParts = pattern.split("-");
		// For "3-200-100" the parts are 3, 200 and 100, and blinkTotal is 3*2/2 = 3: three cycles
		// of 200 ms on and 100 ms off. A pattern without dashes gives blinkTotal 0, and a
		// non-numeric count parses to 0.
		blinkTotal = parsePart(patternParts[0]) * (patternParts.length - 1) / 2;
		partIndex = 1;

		// Start blinking
		if (!busy) {
			if (patternParts != null && patternParts.length > 1) {
				// For a single-part pattern onDuration keeps its previous value, which is 0 on
				// first use.
				onDuration = nextPartDuration();
			}
			startOnPhase(onDuration);
		}
	}
	
	private int parsePart(String patternPart) {
		int duration = startValue;
		
		try {
			duration = Integer.parseInt(patternPart);
		}
		catch(Exception e){
			duration = startValue;
		}		
		
		return duration;		
	}
	
	private synchronized int nextPartDuration() {

		int duration = 100;
		
		if (patternParts != null && patternParts.length > 1) {
			// Running past the end wraps to part 1 and continues at 2, skipping the count. For
			// "3-200-100" the durations go 200, 100, 200, 100, and so on. 100 is returned only
			// when there are no duration parts.
			if (partIndex < patternParts.length) {
				duration = parsePart(patternParts[partIndex]);
				partIndex += 1;
			}
			else {
				duration = parsePart(patternParts[1]);
				partIndex = 2;
			}
		}
		
		return duration;
	}

	private void startOnPhase(int onDuration) {
		// Start the blinking phase
		if (hasFlash) {
			busy = true;
			openCamera();
			turnOn();
			onTimer = new Timer();
			FlashOffTask offTask = new FlashOffTask();
			onTimer.schedule(offTask, onDuration);
		}
	}
	
	private void startOffPhase(int offDuration) {
		// Start the idle phase
		turnOff();
		offTimer = new Timer();
		FlashOnTask onTask = new FlashOnTask();
		offTimer.schedule(onTask, offDuration);		
	}
	
    class FlashOffTask extends TimerTask {
		public void run()
		{
		       new Thread(
		                 new Runnable(){
		                   @Override
		                   public void run(){
		             			if (patternParts != null && patternParts.length > 1) {
		            				offDuration = nextPartDuration();
		            			}
		            			startOffPhase(offDuration);
		                   }
		                 }
		            ).start();      		
		}
    }
    
    class FlashOnTask extends TimerTask {
		public void run()
		{
		       new Thread(
		                 new Runnable(){
		                   @Override
		                   public void run(){
		                	   // The count rises after each off phase. When it reaches blinkTotal
		                	   // the cycle ends and the count resets for the next pattern, so a
		                	   // total of 0 or 1 still runs one blink.
		                	   blinkCount++;
		                	   if (blinkCount < blinkTotal) {
		                			if (patternParts != null && patternParts.length > 1) {
		                				onDuration = nextPartDuration();
		                			}
		                			startOnPhase(onDuration);
		                		}
		                		else {
		                			busy = false;
		                			blinkCount = 0;
		                			releaseCamera();
		                		}
		                   }
		                 }
		            ).start();      		
		}
    }    

}
