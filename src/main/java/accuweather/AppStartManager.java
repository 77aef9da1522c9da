/*
 * Decides which screen appears at launch and runs a two-second splash screen. handleStartup checks
 * the preferences and accept record stores, then raises event 1016, raises 1001, or calls
 * showSplashScr. showSplashScr marks screen 1004 current and schedules a Task on a new Timer. When
 * the Task fires on the timer thread and 1004 is still current, dismiss loads default settings and
 * moves to 1000 or 1005. The acceptid field carries the parsed accept record between these steps.
 */
package accuweather;

import com.pelderen.form.GenericWidgetForm;
import com.pelderen.handler.StoreManager;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class AppStartManager {

	AccuController controller;

	/**
	 * Raw text of the accept store's first record, later parsed into acceptid.
	 */
	public String acceptID = null;

	/**
	 * Stays 0 until an accept record parses; handleStartup treats any value other than 1 as not
	 * yet accepted.
	 */
	public int acceptid = 0; 

	/**
	 * Created in each showSplashScr call and set to null by dismiss, so a later dismiss skips the
	 * cancel calls.
	 */
	Timer timer = null;

	Task task = null;

	public AppStartManager(AccuController controller){

		this.controller = controller;

	}

	// The disclaimer is shown only when no preferences store exists yet
	public boolean isShowDisclaimer(){

		return !StoreManager.isRSExists("preferences");

	}

	
	public void showSplashScr(){

		try{

			timer = new Timer();

			task = new Task(this);

			// Only the third slot gets an image; the first two reach handleDisplayImage as null.
			Image[] seasonalImgArray = new Image[3];

			AccuController.CUR_SCREEN_ID = 1004;

			GenericWidgetForm genWdgFrm = GenericWidgetForm.getInstance();

			genWdgFrm.removeAllWidgets();

			genWdgFrm.setTitle(null);

			seasonalImgArray[0]=null;

			seasonalImgArray[1]=null;

			seasonalImgArray[2]=Image.createImage("/splash-light.png");

			controller.handleDisplayImage(AccuController.CUR_SCREEN_ID, seasonalImgArray, null, -1, null, null, DataUtility.getPopupCommand(1004));

			// The delay is in milliseconds, so 2 * 1000 gives two seconds before Task.run.
			timer.schedule(task,2*1000);

		}catch(Exception e){

			e.printStackTrace();

		}

	}

	private void dismiss(){

		if(timer != null)

			timer.cancel();

		if(task != null)

			task.cancel();

		timer       = null;

		task        = null;

		ImageWidgetForm.getInstance().setFullScreenMode(false);
		PreferencesManager pmgr = new PreferencesManager();

		pmgr.getDefaultStartupSettings();

		pmgr = null;


			// With a saved location the app goes to screen 1000 and records it for back
			// navigation; otherwise event 1005 follows after acceptid is refreshed.
			if (LocationManager.getNoOfLocation() >= 1) {

				BackNavMgr.getInstance().pushScreenID(1000);

				this.controller.handleEvents(1000);

			} else { 

				

				if (StoreManager.isRSExists("accept")) {

					try{

						RecordStore recordstore = StoreManager.openStore("accept");

						int ret = StoreManager.findRecordId(recordstore, 1);

						acceptID  = new String(StoreManager.getRecord(ret, "accept"));

						// acceptid keeps its previous value, 0 at first, when no accept store exists
						// or its record cannot be read.
						this.acceptid = Integer.parseInt(acceptID);

					}catch(Exception e){}

				}

				if (acceptid == 1) {

					this.controller.handleEvents(1005);

				}

				else

				this.controller.handleEvents(1005);

			}
	}

	public void handleStartup(){

		//if user launches widget for first time

		if (StoreManager.isRSExists("preferences")) {

			if (isShowDisclaimer()) {

				String[] screenInfoText = DataUtility.getScreenInfoText(1001);

				if(screenInfoText != null){

					BackNavMgr.getInstance().pushScreenID(1001);

					this.controller.handleDisplayText(1001, screenInfoText[0], screenInfoText[1], DataUtility.getPopupCommand(1001));

				}

			} else {

				if (StoreManager.isRSExists("accept")) {

					try{

						RecordStore recordstore = StoreManager.openStore("accept");

						int ret = StoreManager.findRecordId(recordstore, 1);

						acceptID  = new String(StoreManager.getRecord(ret, "accept"));

						acceptid = Integer.parseInt(acceptID);

					}catch(Exception e){}

				}

				// For example, a stored record "1" leads to the splash screen, while no accept
				// store leaves acceptid at 0 and raises 1001.
				if (acceptid != 1) {

					this.controller.handleEvents(1001);

				} 

				else {

					showSplashScr();

				}

			}

		}else{	

				BackNavMgr.getInstance().pushScreenID(1016);

				this.controller.handleEvents(1016);

			

		}

	}

	/**
	 * Holds the manager so that run, on the timer thread, can reach its private dismiss and timer.
	 */
	static class Task extends TimerTask {

		private final AppStartManager appStartManager;

		Task(AppStartManager appStartManager){

			this.appStartManager=appStartManager;

		}

		public void run() {

			// Dismisses only while the splash screen is still current; a timer that fires after
			// the user has moved elsewhere is only cancelled.
			if(AccuController.CUR_SCREEN_ID == 1004)

				appStartManager.dismiss();

			else

				appStartManager.timer.cancel();

		}

	}

}
