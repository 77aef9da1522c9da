/*
 * Routes the app's screens and commands. A singleton controller turns command labels into ids,
 * shows static screens by id through handleEvents, and sends HTTP requests whose responses
 * handleHttpResponse sorts into text, image, menu, popup and forecast holders before displaying
 * them. The shared CUR_SCREEN_ID names the screen on view, and the handlers switch on it or on the
 * id passed in. Before moving on, handlers push the current screen id, often with copies of its
 * holders, onto the BackNavMgr stack; handleBackEvt pops it and either redraws from those holders
 * or rebuilds the screen by id. Static fields in DataUtility, such as location_scr_value and the
 * imgVec animation cache, carry state between these steps.
 */
package accuweather;

import com.pelderen.controller.GenericController;
import com.pelderen.form.GenericWidgetForm;
import com.pelderen.form.StatusWidgetForm;
import com.pelderen.handler.DataParser;
import com.pelderen.handler.HttpHandler;
import com.pelderen.handler.StoreManager;
import com.pelderen.holder.BaseHolder;
import com.pelderen.holder.BinaryHolder;
import com.pelderen.holder.ImageHolder;
import com.pelderen.holder.MenuHolder;
import com.pelderen.holder.TextHolder;
import com.pelderen.widget.ImageWidget;
import com.pelderen.widget.Menu;
import com.pelderen.widget.RadioWidget;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * One instance is kept in the static controller field. The constructor sets that field, so
 * getInstance builds the controller once and later calls only swap the Display.
 */
public class AccuController extends GenericController {

	public static AccuController controller;

	/**
	 * Created and set back to null around each save in handleSaveEvt.
	 */
	public static PreferencesManager preferences_Manager;
	
	/**
	 * Replaced by a new LocationManager at startup and on set-default.
	 */
	public LocationManager locationMgr;

	public  BackNavMgr backNavMgr;

	Image[] splsImg = null;

	public AccuRMS accuRMS;

	public AppStartManager appStrtMgr;

	/**
	 * Screen that started a switch, such as the days list or a 1071 image request. popSwitchScr
	 * unwinds the back stack down to it once the response is shown and then resets it to 0. While
	 * it is 0 there is nothing to unwind.
	 */
	int prev_SW_CUR_ID = 0;

	Vector dataVect = null;

	static boolean newpopup = false;
	/**
	 * Set to true each time home screen 1000 is shown; nothing here sets it back.
	 */
	public static boolean partnerFlg =false;

	/**
	 * Becomes 1 on a pause, so the next START_APP restores the saved screen through handleBackEvt
	 * instead of running startup. The resume resets it to 0.
	 */
	int resumeApp = 0;

	/**
	 * Read in handleHttpResponse: when true, a text response deletes DataUtility.RMSlocation and
	 * goes back instead of showing the text.
	 */
	boolean deleteFlag = false;

	public static boolean flg = false;

	/**
	 * True when the location list was reached through screen 1009 and false when reached from home
	 * 1000. After set-default or delete, commandAction uses it to put location_scr_value back to 1
	 * or 2.
	 */
	boolean locFlg = false;

	/**
	 * Fields of the location picked for deletion on 1013, kept until confirm screen 1062 answers
	 * yes. Index 11 holds the store record id.
	 */
	String[] tmpArr = null;

	/**
	 * Holders from the latest HTTP response or from a restored back-stack entry.
	 * handleHttpResponse resets them all before sorting new ones in, and pause, play and
	 * back-navigation save copies of them.
	 */
	BaseHolder holder = null;

	TextHolder textHolder = null;

	ImageHolder imageHolder = null;

	MenuHolder menuHolder = null;
	MenuHolder popupHolder = null;

	BinaryHolder binHolder = null;

	FCastDataHolder fcHolder = null;

	/**
	 * Copy of DataUtility.location taken on menu selections and when a forecast is displayed.
	 */
	String intLoc = "";
	
	/**
	 * Set once an upgrade screen is shown. Its commands are then removed at the start of every
	 * later handleEvents call.
	 */
	UpgradeForm upgradeForm;
	
	/**
	 * Screen that raised the last error popup. handleBackEvt reopens the location list when this
	 * is 1013 and the popup is on view.
	 */
	public int prevScr_Id;
	
	/**
	 * Replaced each time the constructor runs. langPref 0 to 4 picks which pair of name fields and
	 * which localized images are used.
	 */
	public static AppPreferences preferences =null;
	public static Locations locations=null;
	

	/**
	 * Query string of the last request, rebuilt on each prepareHTTPRequest.
	 */
	StringBuffer sbuf = null;

	String errmsg = "";
	
	/**
	 * Extra string that follows a hurricane-list menu in an HTTP response.
	 */
	String dynHcText = "";

	/**
	 * Registers itself in the static controller field before returning, which getInstance relies
	 * on. It also resets the static preferences and locations objects.
	 */
	public AccuController(Display display) {
		this.display = display;
		controller = this;
		preferences = new AppPreferences();
		locations = new Locations();
		parser = AccuParser.getInstance();
	}

	/**
	 * Only the first call builds a controller. Later calls keep it and only replace its Display,
	 * so state such as the holders and prev_SW_CUR_ID survives.
	 */
	public static AccuController getInstance(Display display) {
		if (controller == null) {
			new AccuController(display);
		} else
			controller.display = display;

		return controller;
	}

	/**
	 * START_APP starts the app, or resumes it when a pause came first. PAUSE_APP saves the current
	 * screen on the back stack. DESTROY_APP destroys the app.
	 */
	public void handleAppCycleEvent(int evt) {

		switch (evt) {
			case START_APP:
				// After a pause, the back stack's top is the paused screen, so going back restores
				// that screen.
				if (resumeApp == 1) {
					handleBackEvt();
					resumeApp = 0;
				} else {
					// A fresh start clears navigation, runs the startup flow and loads the stored
					// default location. The AppStartManager is dropped once startup is done.
					BackNavMgr.getInstance().clearStack();
					DataUtility.tickerMsg = null;
					appStrtMgr = new AppStartManager(this);
					appStrtMgr.handleStartup();
					locationMgr = new LocationManager();
					locationMgr.loadLocation(AccuRMS.getDefaultLocation());
					appStrtMgr = null;
					DataUtility.tickerMsg =  null;
				}

				// Both start paths mark the location screen as not paused. handleBackEvt checks
				// this flag before routing away from the list 1013.
				DataUtility.location_scr_paused = 0;
			break;

			case PAUSE_APP:

				Vector vector = null;

				// Screens from 2000 up are drawn from holders, so copies of the current holders go
				// on the stack with the id. Lower screens push a null vector and are rebuilt from
				// the id alone. Only non-null holders are added, so an element's index depends on
				// which holders exist: an image screen with no forecast or text holder stores the
				// image at 0 and the menu at 1, which is where handleSwitchBackEvt looks.
				if (CUR_SCREEN_ID >= 2000) {
					vector = new Vector(2);
					if (fcHolder != null) {
						vector.addElement(fcHolder);
					}

					if (textHolder != null) {
						vector.addElement(new TextHolder(textHolder));
					}

					if (imageHolder != null) {
						vector.addElement(new ImageHolder(imageHolder));
					}

					if (menuHolder != null) {
						vector.addElement(new MenuHolder(menuHolder));
					}

					if (popupHolder != null) {
						vector.addElement(new MenuHolder(popupHolder));
					}
					// The forecast, text and popup holders are cleared after saving; imageHolder
					// and menuHolder keep their values.
					fcHolder = null;
					textHolder = null;
					
					popupHolder = null;
				}

				// The push happens on every pause, so the resume's handleBackEvt always finds an
				// entry for this screen.
				BackNavMgr.getInstance().pushScreen(CUR_SCREEN_ID, vector);
				vector = null;
				resumeApp = 1;
				DataUtility.location_scr_paused = 1;
			break;
	
			case DESTROY_APP:
				// Removes the ticker before asking the MIDlet to destroy itself. A
				// MIDletStateChangeException is ignored.
				GenericWidgetForm.getInstance().removeTicker();
				try {
					AccuweatherMain.instance.destroyApp(true);
				}catch (MIDletStateChangeException e) {}
			break;
		}
	}

	/**
	 * Remembers the failing screen and shows message screen 1003 with 1003's popup commands. OK on
	 * 1003 then leaves through handleBackEvt.
	 */
	public void handleError(int curScreenID, String msg) {
		prevScr_Id = curScreenID;
		popupHolder = DataUtility.getPopupCommand(1003);
		handleDisplayText(1003, null, msg, popupHolder);
	}

	/**
	 * Back on home 1000 or on splash 1004 quits the app; on any other screen it goes back one
	 * step.
	 */
	public static void handleDeviceBackKeyEvt() {
		if (CUR_SCREEN_ID != 1000 && CUR_SCREEN_ID != 1004) {
			controller.handleBackEvt();
		} else {
			AccuweatherMain.quitApp();
		}
	}

	public static void handleMenuFireEvt() {
	}

	/**
	 * Sets CUR_SCREEN_ID first. For static screens below 2000 it then loads that screen's menu,
	 * popup commands and header texts from resources, and the switch shows the screen.
	 */
	public void handleEvents(int curScreenId) {
		String[] headInfo = null;
		// Strips the commands of an earlier upgrade form so they are not left on the next screen.
		if(upgradeForm != null){
			DataUtility.removeCommands(upgradeForm);
		}
		
		CUR_SCREEN_ID=curScreenId;
		// Screens from 2000 up keep the holders already set, which came from a response or from
		// the back stack.
		if (curScreenId < 2000) {
			menuHolder = null;
			popupHolder = null;
			menuHolder = DataUtility.getMenu(curScreenId);
			popupHolder = DataUtility.getPopupCommand(curScreenId);
			headInfo = DataUtility.getScreenInfoText(curScreenId);
		}

		switch (curScreenId) {
			// Home resets navigation. Cached animation frames are dropped, the stack restarts with
			// only 1000, and location_scr_value 2 records that the list was entered from home.
			case 1000:
				locFlg = false;
				DataUtility.location_scr_value = 2;
				DataUtility.imgVec.removeAllElements();
				System.gc();
				BackNavMgr.getInstance().clearStack();
				prev_SW_CUR_ID = 0;
				BackNavMgr.getInstance().pushScreen(1000, null);
				// The ticker text is reloaded from the store on each visit to home.
				DataUtility.tickerMsg = AccuRMS.getTickerTxt();
				handleDisplayMenu(menuHolder, curScreenId, popupHolder);
				menuHolder = null;
				popupHolder = null;
				partnerFlg = true;
				break;

			case 1001:
				handleDisplayText(curScreenId, headInfo[0], headInfo[1], DataUtility.getPopupCommand(1001));
			break;

			case 1002:
			case 1015:
			case 1017:
			case 1018:
			case 1020:
			case 1022:
			case 1025:
			case 1026:
			case 3001:
				// 3001 has no headInfo, so it gets no title
				handleDisplayGenericFormScreen(curScreenId, headInfo == null ? null : headInfo[0], popupHolder);
			break;

			// Each visit to the splash screen uses a new AppStartManager.
			case 1004:
				appStrtMgr= new AppStartManager(this);
				appStrtMgr.showSplashScr();
			break;

			case 1005:
			case 1016:
			case 1070:
				handleDisplayMenu(menuHolder, curScreenId, popupHolder);
			break;
				
			// Restarts the stack with only home under it, and sets location_scr_value 1 and
			// locFlg, so a return from the location list 1013 comes back here rather than to home.
			case 1009:
				locFlg=true;
				DataUtility.location_scr_value = 1;
				BackNavMgr.getInstance().clearStack();
				System.gc();
				BackNavMgr.getInstance().pushScreen(1000, null);
				handleDisplayMenu(menuHolder, curScreenId, popupHolder);
				break;

			case 1006:
			case 1007:
			case 1027:
			case 1052:
			case 1053:
				handleDisplayText(curScreenId, headInfo[0], headInfo[1], popupHolder);
			break;

			// The location list is built from the stored locations by a short-lived
			// LocationManager, not from the resource menu.
			case 1013:
				locationMgr = new LocationManager();
				handleDisplayMenu(locationMgr.populateAllLocation(), curScreenId, popupHolder);
				locationMgr = null;
			break;

			case 1050:
			case 1051:
			case 1060:
			case 1061:
			case 1062:
			case 1074:
				handleDisplayText(curScreenId, headInfo[0], headInfo[1], popupHolder);
			break;

			case 1010:
			case 1071:
			case 1072:
			case 1073:
				UpgradeForm.changePos = 0;
				handleUpgradeScreens(curScreenId, headInfo[0], headInfo[1], popupHolder);
			break;
			// Any other id, including response screens from 2000 up, is shown as a menu from
			// whatever menuHolder currently holds.
			default:
				handleDisplayMenu(menuHolder, curScreenId, popupHolder);
			break;
		}
	}
	
	/**
	 * Shows an upgrade screen on the shared UpgradeForm. The picture is chosen by screen id, and
	 * for 1072 and 1073 also by langPref. A langPref other than 0 to 4 on those screens leaves the
	 * page details unset.
	 */
	public void handleUpgradeScreens(int curScreenId, String header, String msg, MenuHolder popup){
		
		if (genWdgFrm != null) {
			DataUtility.removeCommands(genWdgFrm);
		}
		upgradeForm = UpgradeForm.getInstance();
		// Commands are cleared before setup and again after the form is made current, so only
		// those added by addCommands remain.
		DataUtility.removeCommands(upgradeForm);
		upgradeForm.setTitle(header);
		upgradeForm.setHeaderImage(DataUtility.getAccuHeaderImage());
		// Image.createImage throws IOException for a missing resource. The trace is printed and
		// the form is still shown.
		try {
	    if(curScreenId ==1071)
		upgradeForm.setPageDetails(Image.createImage("/satellite.png"), msg);
		else if(curScreenId ==1010)
		upgradeForm.setPageDetails(Image.createImage("/weather-map.png"), msg);
		else if(curScreenId ==1073){
 		// langPref 0, 1, 3, 2 and 4 select the -en, -sp, -fr, -ge and -italian pictures, so the
 		// checks are not in numeric order.
 		if(preferences.langPref ==0){
 			upgradeForm.setPageDetails(Image.createImage("/10-day-en.png"), msg);
 		} else if(preferences.langPref ==1){
 			upgradeForm.setPageDetails(Image.createImage("/10-day-sp.png"), msg);
 		} else if(preferences.langPref ==3){
 			upgradeForm.setPageDetails(Image.createImage("/10-day-fr.png"), msg);
 		} else if(preferences.langPref ==2){
 			upgradeForm.setPageDetails(Image.createImage("/10-day-ge.png"), msg);
 		} else if(preferences.langPref ==4){
 			upgradeForm.setPageDetails(Image.createImage("/10-day-italian.png"), msg);
 		} 			
		}
		else if(curScreenId ==1072){
			 if(preferences.langPref ==0){
				upgradeForm.setPageDetails(Image.createImage("/hourly-small.png"), msg);
			} else if(preferences.langPref ==1){
				upgradeForm.setPageDetails(Image.createImage("/hourly-sp.png"), msg);
			} else if(preferences.langPref ==3){
				upgradeForm.setPageDetails(Image.createImage("/hourly-fr.png"), msg);
			} else if(preferences.langPref ==2){
				upgradeForm.setPageDetails(Image.createImage("/hourly-ge.png"), msg);
			} else if(preferences.langPref ==4){
				upgradeForm.setPageDetails(Image.createImage("/hourly-it.png"), msg);
			} 		

       	}
	     } catch (Exception e) {
		e.printStackTrace();
	     }
		     upgradeForm.repaint();
		display.setCurrent(upgradeForm);		
		DataUtility.removeCommands(upgradeForm);
		DataUtility.addCommands(upgradeForm, curScreenId, popup);	
		nextScreen(upgradeForm, curScreenId);		
		}
	

	public void commandAction(Command command, Displayable scr) {
		// Labels are lower-cased and trimmed first, so every later comparison ignores case and
		// surrounding spaces.
		String commandLabel = command.getLabel().toLowerCase().trim();	

		// Cancel during a request sets HttpHandler.close, removes the cancel command from the
		// status form, interrupts a live request thread and goes back. A failed interrupt is
		// ignored.
		if (command == DataUtility.cmdCANCEL) {
			HttpHandler.close = true;
			StatusWidgetForm.instance.removeCommand(DataUtility.cmdCANCEL);

			if (HttpHandler.th != null && HttpHandler.th.isAlive()) {
				try {
					HttpHandler.th.interrupt();
				} catch (Exception e) {}
			}

			handleBackEvt();
		} else if (command == ImageWidget.showKey) {
			ImageWidgetForm.toggleKeyImg();
		} else {
			// Labels with a fixed meaning are handled by id. Any other label gives 0 and is
			// resolved by its position in the current popup or menu holder.
			int cmd = getCommandId(commandLabel);

			if (cmd == 0) {
				handleCommandEvents(commandLabel);
			} else {
				handleCommandEvents(cmd);
			}
			
			// After set-default or delete, location_scr_value is restored from locFlg, because
			// handleSetDefaultEvt sets it to 3.
			if(cmd==DataUtility.SET_AS_DEFAULT || cmd==DataUtility.DELETE){
				if (locFlg) {
					DataUtility.location_scr_value = 1;
				} else {
					DataUtility.location_scr_value = 2;
				}				
			}
		}
	}

	/**
	 * Maps localized labels to fixed command ids. The first matching branch wins, and 0 means no
	 * match. The set-location labels give SET_AS_DEFAULT only on screen 1013.
	 */
	public int getCommandId(String cmd) {
		// For example, a "Guardar" command arrives as "guardar" and maps to DataUtility.SAVE,
		// while a label such as "play" matches nothing and returns 0.
		int cmdFlag = 0;

		if (cmd.equals("accept") || cmd.equals("aceptar") || cmd.equals("accepter") || cmd.equals("annehmen") || cmd.equals("accetta")){
			cmdFlag = DataUtility.ACCEPT;
		}else if (cmd.equals("decline") || cmd.equals("rehusar") || cmd.equals("ablehnen") || cmd.equals("refuser") || cmd.equals("declina")){
			cmdFlag = DataUtility.DECLINE;
		}else if (cmd.equals("ok") || cmd.equals("o.k.")){
			cmdFlag = DataUtility.OK;
		}else if (cmd.equals("select") || cmd.equals("elegir") || cmd.equals("choisir") || cmd.equals("ausw\u00e4hlen") || cmd.equals("scegli")){
			cmdFlag = DataUtility.SELECT;
		}else if (cmd.equals("save") || cmd.equals("guardar") || cmd.equals("garder") || cmd.equals("speichern") || cmd.equals("salva")
			 ||	cmd.equals("enregistrer")){
			cmdFlag = DataUtility.SAVE;
		}else if (cmd.equals("cancel") || cmd.equals("cancelar") || cmd.equals("annuler") || cmd.equals("abbrechen") || cmd.equals("annulla")){
			cmdFlag = DataUtility.CANCEL;
		}else if (cmd.equals("yes") || cmd.equals("s\u00ed") || cmd.equals("ja") || cmd.equals("oui") || cmd.equals("s\u00ec")){
			cmdFlag = DataUtility.YES;
		}else if (cmd.equals("home") || cmd.equals("inicio") || cmd.equals("menu principal") || cmd.equals("startseite") || cmd.equals("inizio")
			|| cmd.equals("origine")){
			cmdFlag = DataUtility.HOME;
		}else if (cmd.equals("exit") || cmd.equals("salir") || cmd.equals("sortir") || cmd.equals("beenden") || cmd.equals("esci") 
			|| cmd.equals("quitter")){
			cmdFlag = DataUtility.EXIT;
		}else if ((cmd.equals("set location") || cmd.equals("estab. ciudad") || cmd.equals("ort festlegen") || cmd.equals("choix emplac") 
			|| cmd.equals("imp. luogo")) && CUR_SCREEN_ID==1013){
			cmdFlag = DataUtility.SET_AS_DEFAULT;
		}else if (cmd.equals("add")|| cmd.equals("agr localidad") || cmd.equals("hinzuf\u00fcgen")|| cmd.equals("ajter emplac.")|| cmd.equals("agg. luogo")){
			cmdFlag = DataUtility.ADD_LOCATION;			
		}else if (cmd.equals("edit")|| cmd.equals("editar")|| cmd.equals("editer")|| cmd.equals("bearbeiten")|| cmd.equals("edita")){
			cmdFlag = DataUtility.EDIT;
		}else if (cmd.equals("delete") || cmd.equals("borrar")|| cmd.equals("supprimer")|| cmd.equals("l\u00f6schen")|| cmd.equals("cancella")){
			cmdFlag = DataUtility.DELETE;
		}else if (cmd.equals("back") || cmd.equals("volver")|| cmd.equals("pr\u00e9c\u00e9dent")|| cmd.equals("zur\u00fcck")|| cmd.equals("torna")){
			cmdFlag = DataUtility.BACK;
		}else if (cmd.equals("help") || cmd.equals("inicio de ayuda")){
			cmdFlag = 1055;
		}else if (cmd.equals("skip")){
			cmdFlag = DataUtility.SKIP;
		}else if (cmd.equals("no") || cmd.equals("nein")|| cmd.equals("non")){
			cmdFlag = DataUtility.NO;
		}else if (cmd.equals("purchase") || cmd.equals("comprar")|| cmd.equals("acheter")|| cmd.equals("erwerb")|| cmd.equals("comprare")){
			cmdFlag = DataUtility.PURCHASE;
		}

		return cmdFlag;
	}

	/**
	 * Finds the label in the popup holder first and otherwise in the menu holder, taking the data
	 * string stored at that position and the holder's screen id. The label text then picks play,
	 * stop, days, view image, go or a plain dynamic request.
	 */
	public void handleCommandEvents(String cmd) {
		String data = null;
		int curScreenId = -1;

		// getPosition gives -1 when the popup holder lacks the label.
		if (popupHolder != null && popupHolder.getPosition(cmd) != -1) {
			int position = popupHolder.getPosition(cmd);
			data = popupHolder.sData[position];
			curScreenId = popupHolder.getScreenId();
		} else {
			int position = menuHolder.getPosition(cmd);
			data = menuHolder.sData[position];
			curScreenId = menuHolder.getScreenId();
		}

		if (cmd.equals("play") || cmd.equals("animar") || cmd.equals("animation") || cmd.equals("abspielen")){
			handlePlayEvt(curScreenId, data);
		}else if (cmd.equals("stop") || cmd.equals("parar") || cmd.equals("arr\u00eat") || cmd.equals("arr\u00eater")){
			handleStopEvt();
		}else if (cmd.equals("days") || cmd.equals("d\u00edas") || cmd.equals("jours") || cmd.equals("tage") || cmd.equals("giorni")){
			handleDaysEvt(curScreenId, data);
		}else if (cmd.trim().equals("view image") || cmd.trim().equals("imagen view")){
			Vector vect = new Vector();
			if (textHolder != null) {
				vect.addElement(new TextHolder(textHolder));
			}
			if (menuHolder != null) {
				vect.addElement(new MenuHolder(menuHolder));
			}
			BackNavMgr.getInstance().pushScreen(CUR_SCREEN_ID, vect);
			vect=null;
			handleDynamicEvt(curScreenId, data);
		}else if (cmd.trim().equals("go")|| cmd.trim().equals("ir")||cmd.trim().equals("gehen zu")||cmd.trim().equals("zu")
				||cmd.trim().equals("aller")||cmd.trim().equals("vai")){
			if (data != null) {
				try {
					AccuweatherMain.instance.platformRequest(data);
					handleAppCycleEvent(DESTROY_APP);
				} catch (Exception e) {}
			}
			
		}
		else {
			// Any other label requests data for the holder's screen with the stored data string.
			handleDynamicEvt(curScreenId, data);
		}
	}

	/**
	 * Pushes the current screen and its holders before dispatching. Back, cancel and message
	 * screen 1003 skip the push so that they add no return point.
	 */
	public void handleCommandEvents(int cmdId) {
		
		Vector vector = null;
		// getHolders fills the vector only for 3000-3003 and 3010-3011; other screens push an
		// empty vector.
		vector = getHolders(CUR_SCREEN_ID);

		if (cmdId != DataUtility.BACK && cmdId != DataUtility.CANCEL && CUR_SCREEN_ID != 1003){			
				BackNavMgr.getInstance().pushScreen(CUR_SCREEN_ID, vector);
				vector = null;
		}

		// The handlers switch on the screen the command came from.
		int type = CUR_SCREEN_ID;
		
	switch (cmdId) {
			case DataUtility.BACK:
				// Back on the running animation 3021 goes through handleStopEvt, which stores the
				// frames before going back.
				if (CUR_SCREEN_ID == 3021) {
					handleStopEvt();
				} else {
					handleBackEvt();
				}
			break;

			case DataUtility.CANCEL:
				handleCancelEvt(type);
			break;

			case DataUtility.OK:
			case DataUtility.SET_AS_STARTUP:
			case DataUtility.CONTINUE:
				handleOkEvt(type);
			break;

			case DataUtility.SAVE:
				handleSaveEvt(type);
			break;

			case DataUtility.SELECT:
				handleSelectEvt(type);
			break;

			case DataUtility.DECLINE:
				handleDeclineEvt(type);
			break;

			case DataUtility.ACCEPT:
				handleAcceptEvt(type);
			break;

			case DataUtility.EXIT:
				AccuweatherMain.quitApp();
			break;

			case DataUtility.HOME:
				// Home clears the stack, which discards the entry pushed above.
				handleEvents(1000);
			break;

			case DataUtility.YES:
				handleYesEvt(type);
			break;

			case DataUtility.NO:
				handleNoEvt(type);
			break;

			case DataUtility.DELETE:
				handleDeleteEvt(type);
			break;

			case DataUtility.ADD_LOCATION:
				handleAddLocationEvt(type);
			break;

			case DataUtility.EDIT:
				handleEditEvt(type);
			break;
			

			case DataUtility.SET_AS_DEFAULT:
				handleSetDefaultEvt(type);
			break;
			
			case DataUtility.SKIP:
				handleSkip(type);
			break;
			
			case DataUtility.PURCHASE:
				handlePurchaseEvt(type);
			break;

			// 1055 is the help id returned by getCommandId.
			case 1055:
				handleEvents(1055);
			break;
			
		}
	}

	/**
	 * Builds the days list from data. Items are separated by '|', and each item's four '$' fields
	 * become addItem's int, string, int and string arguments, with defaults of -1, "", -1 and ""
	 * for null fields. For example, "3001$Mon$1$x" adds (3001, "Mon", 1, "x").
	 */
	public void handleDaysEvt(int curScreenId, String data) {

		Vector vect = new Vector();
		// The image and menu holders are copied to the stack and the switch origin is recorded, so
		// popSwitchScr can unwind after the chosen day is shown.
		vect.addElement(new ImageHolder(imageHolder));
		vect.addElement(new MenuHolder(menuHolder));
		menuHolder = MenuHolder.getMenuInstance();
		BackNavMgr.getInstance().pushScreen(CUR_SCREEN_ID, vect);
		vect = null;
		prev_SW_CUR_ID = CUR_SCREEN_ID;
		String[] tempData = DataParser.tokenizer(data, "|");
		menuHolder.setTitle(DataUtility.getFilterText("Days|D\u00edas|Tage|Jours|Giorni"));

		int size = tempData.length;

		menuHolder.setSize(size);

		for (int i = 0; i < size; i++) {
			String[] dayData = DataParser.tokenizer(tempData[i] + "$", "$");

			// Defaults keep parseInt and addItem fed, but a non-numeric first or third field still
			// makes parseInt throw NumberFormatException.
			if (dayData[0] == null) {
				dayData[0] = "-1";
			}

			if (dayData[1] == null) {
				dayData[1] = "";
			}

			if (dayData[2] == null) {
				dayData[2] = "-1";
			}

			if (dayData[3] == null) {
				dayData[3] = "";
			}

			menuHolder.addItem(Integer.parseInt(dayData[0]), dayData[1], Integer.parseInt(dayData[2]), dayData[3]);
		}
		// The list is shown as screen 1024 with 1024's popup commands, and menuHolder is cleared
		// afterwards.
		handleDisplayMenu(menuHolder, 1024, DataUtility.getPopupCommand(1024));
		menuHolder = null;
	}

	/**
	 * For list screens 3000-3003 it stores copies of the menu and popup holders. For 3010 and 3011
	 * it stores the forecast holder itself and a menu copy. The element order matches what
	 * handleSwitchBackEvt reads back.
	 */
	public Vector getHolders(int curID) {
		Vector vect = new Vector();
		
		switch (curID) {
			case 3000:
			case 3001:
			case 3002:
			case 3003:
				vect.addElement(new MenuHolder(menuHolder));		
				vect.addElement(new MenuHolder(popupHolder));	
			break;

		case 3010:
		case 3011:		
			vect.addElement(fcHolder);
			vect.addElement(new MenuHolder(menuHolder));
			
			break;
		}
		return vect;
	}

	/**
	 * Only for 1071 are the image and menu holders saved and the switch origin recorded before the
	 * request. Other screens go straight to the request.
	 */
	public void handleDynamicEvt(int curScreenId, String id) {
		if (curScreenId == 1071) {
			Vector dataVec = new Vector(2);
			dataVec.addElement(new ImageHolder(imageHolder));
			dataVec.addElement(new MenuHolder(menuHolder));
			prev_SW_CUR_ID = CUR_SCREEN_ID;	
			BackNavMgr.getInstance().pushScreen(CUR_SCREEN_ID, dataVec);
			dataVec = null;
		}

		prepareHTTPRequest(curScreenId, id);
	}

	/**
	 * DataUtility.imgVec caches image states. Entry 0 is stored here from the still image and its
	 * menu. Entry 1 is added from the animation's holders when 3021 is left. Once entry 1 exists,
	 * play redisplays it without a new request.
	 */
	public void handlePlayEvt(int curScreenId, String id) {
		Vector data = new Vector();
		Vector data1 = new Vector();

		if (DataUtility.imgVec == null || DataUtility.imgVec.size() == 0) {
			data.addElement(new ImageHolder(imageHolder));
			data.addElement(new MenuHolder(menuHolder));
			DataUtility.imgVec.addElement(data);
			data=null;
		}

		// While already on 3021, the screen is not pushed a second time.
		if (CUR_SCREEN_ID != 3021) {
			data1.addElement(new ImageHolder(imageHolder));
			data1.addElement(new MenuHolder(menuHolder));
			BackNavMgr.getInstance().pushScreen(CUR_SCREEN_ID, data1);
			data1 = null;
		}

		// With two cached entries, entry 1's image and menu become current and are shown for
		// curScreenId.
		if (DataUtility.imgVec.size() > 1) {
			data=null;
			data = (Vector) DataUtility.imgVec.elementAt(1);
			imageHolder = (ImageHolder) data.elementAt(0);
			menuHolder = (MenuHolder) data.elementAt(1);
			handleDisplayImage(curScreenId, imageHolder.img, null, imageHolder.engine_id, imageHolder.panDir, imageHolder.heading, menuHolder);
			data = null;
		} else {
			prepareHTTPRequest(curScreenId, id);
		}
	}

	/**
	 * When only the still is cached, the animation's holders become imgVec entry 1. CUR_SCREEN_ID
	 * is then set to 3021 so that handleBackEvt treats this as leaving the animation.
	 */
	public void handleStopEvt() {
		Vector vect = new Vector();

		if (DataUtility.imgVec == null || DataUtility.imgVec.size() == 1){
			vect.addElement(new ImageHolder(imageHolder));
			vect.addElement(new MenuHolder(menuHolder));
			DataUtility.imgVec.addElement(vect);
		}
		vect=null;
		CUR_SCREEN_ID=3021;
		handleBackEvt();
	}

	/**
	 * On the location list, the selected item's '|' fields are kept in tmpArr. A selected id of 0
	 * shows the deleteLocation error, and any other id opens confirm screen 1062.
	 */
	public void handleDeleteEvt(int curScreenId) {
		switch (curScreenId) {
		case 1013:
			Menu menu = (Menu) genWdgFrm.widgetArray.elementAt(0);
			tmpArr = DataParser.tokenizer(menu.getSelectedData(), "|");

			if (menu.getSelectedId() == 0) {
				handleError(curScreenId, DataUtility.getFilterText(DataUtility.deleteLocation));
			} else {
				handleEvents(1062);
				break;
			}
		}
	}
	       
	/**
	 * Deletes the record whose id is field 11 of tmpArr, drops one stack entry and reopens the
	 * list.
	 */
	public void handleDeleteLoc(int screenId) {                           
		switch (screenId) {
		case 1062:
			DataUtility.RMSlocation = Integer.parseInt(tmpArr[11]);
			AccuRMS.deleteLocation(DataUtility.RMSlocation);
			BackNavMgr.getInstance().popScreen();
			handleEvents(1013);
		}
	}

	/**
	 * No on the confirm screen drops one stack entry and reopens the list without deleting.
	 */
	public void handleNoEvt(int curScreenId) {
		switch (curScreenId) {
		case 1062:
			BackNavMgr.getInstance().popScreen();
			handleEvents(1013);
		} 
		
	}

	public void handleYesEvt(int curScreenId) {
		switch (curScreenId) {
			case 1062:
				handleDeleteLoc(curScreenId);
			break;			
		}		
	}
	
	/**
	 * Purchase on 1074 opens purchase_url through the platform when it is set. Any exception is
	 * ignored.
	 */
	public void handlePurchaseEvt(int curScreenId) {
		switch (curScreenId) {
			case 1074:
				if(AccuweatherMain.purchase_url!=null){
					try{
						AccuweatherMain.instance.platformRequest(AccuweatherMain.purchase_url);
					}catch(Exception e){}
				}
			break;			
		}		
	}

	/**
	 * Clears the response holders, then reads the top of the back stack and checks several special
	 * cases before popping. A top id of 0 destroys the app, and the splash entry is skipped.
	 * Returns involving the location list go to 1013, 1009 or 1000. The popped entry is then
	 * either redrawn from its saved holders or rebuilt through handleEvents.
	 */
	public void handleBackEvt() {		
		holder = null;
		textHolder = null;
		binHolder = null;
		fcHolder = null;
		BackNavMgr.getInstance().showStack();
		int CUR_SW_SCR_ID = BackNavMgr.getInstance().getCurrentScreenID();
		if (CUR_SW_SCR_ID == 0) {
			handleAppCycleEvent(DESTROY_APP);
			return;
		}

		// The splash entry is dropped so that the pop below takes the entry under it.
		if (CUR_SW_SCR_ID == 1004) {			
			BackNavMgr.getInstance().popScreen();			
		}
		// With confirm screen 1006 on top and the list not on view, location_scr_value 1 or 2
		// reopens the list 1013.
		if(CUR_SW_SCR_ID==1006){
			CUR_SW_SCR_ID=BackNavMgr.getInstance().getCurrentScreenID();				
			if(CUR_SCREEN_ID!=1013 || CUR_SCREEN_ID==1007){
			if((DataUtility.location_scr_value == 1) || (DataUtility.location_scr_value == 2)){	
				handleEvents(1013);
				return;
				}
			}
			}
		// An error popup raised from the list returns to the list.
		if(prevScr_Id ==1013 && CUR_SCREEN_ID==1003){	
			handleEvents(1013);
			return;
		}
		
		
		// Back from the list goes to 1009 for value 1 or to home for value 2. During a resume,
		// when the paused flag is 1, or for value 3 set by set-default, it falls through to the
		// stack.
		if ((DataUtility.location_scr_paused == 0) && (CUR_SCREEN_ID == 1013)) {
			if (DataUtility.location_scr_value == 1) {
				handleEvents(1009);
				return;
			} else if (DataUtility.location_scr_value == 2) {
				handleEvents(1000);
				return;
			}
		}

		// A message screen 1003 on top is discarded, so the pop below returns to the screen under
		// it.
		if (CUR_SW_SCR_ID == 1003) {
			BackNavMgr.getInstance().popScreen();
			
		}
		Vector vect = BackNavMgr.getInstance().popScreen();
		// Element 0 of a popped entry is the screen id, and element 1 is its holder vector, which
		// may be null.
		int curScreenID = (Integer) vect.elementAt(0);
		// Leaving the animation with only the still cached stores the animation as imgVec entry 1,
		// so a later play reuses it.
		if (CUR_SCREEN_ID == 3021 && DataUtility.imgVec.size() == 1) {
			Vector data4 = new Vector();
			data4.addElement(new ImageHolder(imageHolder));
			data4.addElement(new MenuHolder(menuHolder));
			DataUtility.imgVec.addElement(data4);
			data4 = null;
		}
			// From delete confirm screen 1062, the popped entry is redrawn from its saved holders
			// whatever its id.
			if(CUR_SCREEN_ID== 1062){
				handleSwitchBackEvt(curScreenID,(Vector) vect.elementAt(1));
				vect=null;
				return;
			}
			
			// A data screen is redrawn from its holders only when the popped id equals the top
			// read earlier. Example: top 3001 pops 3001 and is redrawn; after a 1003 top is
			// discarded, the popped id differs from 1003, so handleEvents rebuilds it.
			if (curScreenID == CUR_SW_SCR_ID  && curScreenID > 2000) {	
				handleSwitchBackEvt(curScreenID, (Vector) vect.elementAt(1));
				vect = null;
				return;
			} else {
				handleEvents(curScreenID);
				vect = null;
			}
		
	}
		

	/**
	 * Redraws a screen from the holder vector saved with it. A null vector, which is what screens
	 * below 2000 push, draws nothing.
	 */
	public void handleSwitchBackEvt(int curID, Vector data) {
		if(data==null){
			return;
		}

		switch (curID) {
			case 3000:
			case 3001:
			case 3002:
			case 3003:
				menuHolder = (MenuHolder) data.elementAt(0);
				popupHolder = (MenuHolder) data.elementAt(1);
				handleDisplayMenu(menuHolder, curID, popupHolder);
				break;
			case 1062:
				textHolder=(TextHolder) data.elementAt(0);
				menuHolder=(MenuHolder) data.elementAt(1);
				handleDisplayText(curID, textHolder.heading, textHolder.text, menuHolder);
			break;
			case 3010:
			case 3011:
				fcHolder = (FCastDataHolder) data.elementAt(0);	
				menuHolder = (MenuHolder) data.elementAt(1);
				// A forecast saved without a menu falls back to that screen's popup commands.
				if(menuHolder ==null){
					menuHolder = DataUtility.getPopupCommand(curID);
				}
				handleDisplayForecast(curID, fcHolder.icon, fcHolder.header1, fcHolder.header2, fcHolder.bdyText, menuHolder);
			break;

			// Image screens, including the animation and 1071, expect the image holder at 0 and
			// the menu at 1.
			case 3021:
			case 3025:
			case 3026:
			case 3027:
			case 3028:
			case 3029:
			case 1071:
				imageHolder = (ImageHolder) data.elementAt(0);
				menuHolder = (MenuHolder) data.elementAt(1);
				handleDisplayImage(curID, imageHolder.img, null, imageHolder.engine_id, imageHolder.panDir, imageHolder.heading, menuHolder);			
		}
	}

	public void handleEditEvt(int curScreenId) {
	}

	/**
	 * Adding is allowed while fewer than DataUtility.maxNoOfLoc locations are stored. With a limit
	 * of 5 and 5 stored, the addLocationMsg error shows instead of screen 1005.
	 */
	public void handleAddLocationEvt(int screenId) {
		switch (screenId) {
			case 1013:                  
				if (LocationManager.getNoOfLocation() < DataUtility.maxNoOfLoc) {
					handleEvents(1005);
				} else {		                   
					handleError(screenId, DataUtility.getFilterText(DataUtility.addLocationMsg));		                   
				}
			break;
		}
	}

	/**
	 * Applies the default startup settings. It then goes home, with 1000 pushed, when at least one
	 * location is stored, and otherwise opens 1005, the screen used to add a location.
	 */
	public void handleSkip(int screenId) {
		new PreferencesManager().getDefaultStartupSettings();

		if (LocationManager.getNoOfLocation() >= 1) {
			BackNavMgr.getInstance().pushScreenID(1000);
			controller.handleEvents(1000);
		} else {
			controller.handleEvents(1005);
		}
	}

	/**
	 * Accept on 1001 stores the "accept" record as the UTF-8 bytes of "1" and shows the splash. A
	 * storage failure is ignored and the splash still shows.
	 */
	public void handleAcceptEvt(int curScreenId) {
		switch (curScreenId) {
			case 1001:
				try {
					StoreManager.saveRecord("accept",  "1".getBytes("UTF-8"));
				} catch (Exception exc) {}

				appStrtMgr = new AppStartManager(this);
				appStrtMgr.showSplashScr();
		
		}
	}

	/**
	 * Decline on 1001 ends the app.
	 */
	public void handleDeclineEvt(int curScreenId) {
		switch (curScreenId) {
		case 1001:
			handleAppCycleEvent(DESTROY_APP);
		}
	}

	/**
	 * Saves a radio choice. The screen id maps to a preference type (1015→5, 1017→3, 1018→4,
	 * 1020→1, 1025→6, 1026→2), and the radio's selIndex is stored when it is not negative.
	 */
	public void handleSaveEvt(int curID)
	{		
		int prefType = 0;
		
		switch(curID)
		{
			// 1015 also clears the cancel and key commands and then falls through into the shared
			// save code.
			case 1015:
				DataUtility.cmdCANCEL = null;
				ImageWidget.showKey = null;
				
			case 1017:
			case 1018:			
			case 1020:
			case 1025:
			case 1026:				
			{
				RadioWidget currWigt =(RadioWidget)genWdgFrm.widgetArray.elementAt(0);
				int selIndex =currWigt.selIndex;
				switch(curID)
				{
					case 1015:
						prefType = 5;
					break;
					case 1017:
						prefType = 3;
					break;	
					case 1018:
						prefType = 4;
					break;
					case 1020:
						prefType = 1;
					break;
					case 1025:
						prefType = 6;
					break;
					case 1026:
						prefType = 2;
					break;
				}	
				
				
				if(selIndex >= 0)
				{	
						preferences_Manager = new PreferencesManager();
						preferences_Manager.setPreferences(prefType, selIndex);
						preferences_Manager = null;					
				
				}
				
				// Two stack entries are dropped, and the menu resources are reloaded in the
				// language that may have just changed before 1009 opens.
				BackNavMgr.getInstance().popScreen();
				BackNavMgr.getInstance().popScreen();
				DataUtility.loadMenuFromRes(preferences.langPref);
				handleEvents(1009);
			}
		}
	}
		

	public void handleCancelEvt(int curScreenId) {
		
		// Cancel on 1002 ends the app; every other screen goes back.
		switch(curScreenId){
		
		case 1002:
			handleAppCycleEvent(DESTROY_APP);
		break;
		
		case 3001:
			handleBackEvt();
		break;
		
		default:
			handleBackEvt();
		}
	}

	/**
	 * Reads the record id from field 11 of the selected list item, stores it as the default and
	 * loads it. It then sets location_scr_value to 3 so handleBackEvt pops to the stacked screen
	 * instead of rerouting. A selected id of 0 does nothing.
	 */
	public void handleSetDefaultEvt(int curScreenId) {
		switch (curScreenId) {
		case 1013: 
        	Menu menu = (Menu) genWdgFrm.widgetArray.elementAt(0);
            
        	if (menu.getSelectedId() != 0) {
        	String arr[] = DataParser.tokenizer(menu.getSelectedData(), "|");
        	AccuRMS.setDefaultLocation(Integer.parseInt(arr[11]));
        	locationMgr = new LocationManager();	
        	locationMgr.loadLocation(AccuRMS.getDefaultLocation());
        	DataUtility.location_scr_value = 3;
        	handleBackEvt();
        	BackNavMgr.getInstance().showStack();
          	}
		}
	}

	public void handleOkEvt(int curScreenId) {
		int id = 0;
		switch (curScreenId) {
			// 2099 drops an extra stack entry and falls into 1003, which goes back.
			case 2099:
				BackNavMgr.getInstance().popScreen();
			case 1003:
				handleBackEvt();
			break;
			case 1006:
				PreferencesManager.loadPreferences();
				// DataUtility.newLocation holds the 11 '|' fields staged by action 6. A success
				// goes home when at most one location is stored, or to the list otherwise. A
				// duplicate, a full store and an error show 1007, 1052 and 1053.
				String tempLocations[] = DataParser.tokenizer(DataUtility.newLocation, "|");
				id = AccuRMS.addLocation(tempLocations[0], tempLocations[1], tempLocations[2], tempLocations[3], tempLocations[4], tempLocations[5], tempLocations[6], tempLocations[7], tempLocations[8],
				tempLocations[9], tempLocations[10]);
                if (id == AccuRMS.SUCCESS_MESSAGE) {	                    	

                     if (LocationManager.getNoOfLocation() <= 1) {

                         handleEvents(1000);
                     } else {

                         handleEvents(1013);
                     }
                }
                else if(id == AccuRMS.DUPLICATE_MESSAGE) {
                    // The message name joins two fields for the current language. langPref 0 uses
                    // fields 2 and 1, giving "field2, field1"; 1 uses 4 and 3, 2 uses 6 and 5, 3
                    // uses 8 and 7, and 4 uses 10 and 9.
                    StringBuffer sb = new StringBuffer();
                    if(preferences.langPref == 0){
                            sb.append(tempLocations[2]);
                            sb.append(", ");
                            sb.append(tempLocations[1]);
                            DataUtility.dupLocData= sb.toString();
                            sb =null;
                    }else if(preferences.langPref == 1){
                            sb.append(tempLocations[4]);
                            sb.append(", ");
                            sb.append(tempLocations[3]);
                            DataUtility.dupLocData= sb.toString();
                            sb =null;
                    }else if(preferences.langPref == 2){
                            sb.append(tempLocations[6]);
                            sb.append(", ");
                            sb.append(tempLocations[5]);
                            DataUtility.dupLocData= sb.toString();
                            sb =null;
                    }else if(preferences.langPref == 3){
                            sb.append(tempLocations[8]);
                            sb.append(", ");
                            sb.append(tempLocations[7]);                            
                            DataUtility.dupLocData= sb.toString();
                            sb =null;
                    }
                    else if(preferences.langPref == 4){
                        sb.append(tempLocations[10]);
                        sb.append(", ");
                        sb.append(tempLocations[9]);                            
                        DataUtility.dupLocData= sb.toString();
                        sb =null;
                }

                    handleEvents(1007);
                }				
				else if (id == AccuRMS.MEMORY_MESSAGE) {
					// The same language-dependent name is built for the store-full screen.
					StringBuffer sb = new StringBuffer();
					if(preferences.langPref == 0){
						sb.append(tempLocations[2]);
						sb.append(", ");
						sb.append(tempLocations[1]);
						DataUtility.dupLocData= sb.toString();
						sb =null;
					}else if(preferences.langPref == 1){
						sb.append(tempLocations[4]);
						sb.append(", ");
						sb.append(tempLocations[3]);
						DataUtility.dupLocData= sb.toString();
						sb =null;
					}else if(preferences.langPref == 2){
						sb.append(tempLocations[6]);
						sb.append(", ");
						sb.append(tempLocations[5]);
						DataUtility.dupLocData= sb.toString();
						sb =null;
					}else if(preferences.langPref == 3){
						sb.append(tempLocations[8]);
						sb.append(", ");
						sb.append(tempLocations[7]);
						DataUtility.dupLocData= sb.toString();
						sb =null;
					}else if(preferences.langPref == 4){
						sb.append(tempLocations[10]);
						sb.append(", ");
						sb.append(tempLocations[9]);
						DataUtility.dupLocData= sb.toString();
						sb =null;
					}

					handleEvents(1052);
				} else if (id == AccuRMS.UNKNOWN_MESSAGE) { 					
					// The same language-dependent name is built for the error screen.
					StringBuffer sb = new StringBuffer();
					 if(preferences.langPref == 0){
         					sb.append(tempLocations[2]);
         					sb.append(", ");
         					sb.append(tempLocations[1]);
         					DataUtility.dupLocData= sb.toString();
                			sb =null;
        			}else if(preferences.langPref == 1){
         					sb.append(tempLocations[4]);
        					sb.append(", ");
         					sb.append(tempLocations[3]);
             				DataUtility.dupLocData= sb.toString();
                			sb =null;
        			}else if(preferences.langPref == 2){
             			    sb.append(tempLocations[6]);
        					sb.append(", ");
         					sb.append(tempLocations[5]);
             				DataUtility.dupLocData= sb.toString();
                			sb =null;
        			}else if(preferences.langPref == 3){
         					sb.append(tempLocations[8]);
         					sb.append(", ");
         					sb.append(tempLocations[7]);
                           
             				DataUtility.dupLocData= sb.toString();
                			sb =null;
        			} else if(preferences.langPref == 4){
         					sb.append(tempLocations[10]);
         					sb.append(", ");
         					sb.append(tempLocations[9]);
                           
             				DataUtility.dupLocData= sb.toString();
                			sb =null;
        			}
					handleEvents(1053);

				}
	                                   
			break;
			
			// OK on 1051 goes home when a location is stored and otherwise to 1005.
			case 1051:
				if (LocationManager.getNoOfLocation() >= 1) {
					handleEvents(1000);
				} else {
					handleEvents(1005);

				}
		}
	}

	/**
	 * On the list 1013, select only drops one stack entry. Language screen 1016 stores the chosen
	 * language and opens 1001. On other screens the selected Menu item's id, action and data
	 * decide the result: action 1 requests data, 2 or 3 opens the item's screen (1050 quits), 6
	 * stages a location for confirm screen 1006, and 10 ends the app.
	 */
	public void handleSelectEvt(int curScreenId) {

		
		if(curScreenId==1013){
			BackNavMgr.getInstance().popScreen();
		}
		
		if(curScreenId==1013){
			return;
		}

		int action = 0;
		String text = null;
		String data = null;
		String selData = null;
		Menu menu = null;	

		if (curScreenId== 1016) {
		new PreferencesManager().getDefaultStartupSettings();
			// The selected data is the language id as a decimal string. A null selection skips the
			// store but still continues to 1001.
			selData = ((Menu) genWdgFrm.widgetArray.elementAt(0)).getSelectedData();

			if (selData != null) {
				int tmpLanguageId = Integer.parseInt(selData);
				AccuRMS.setLanguage(tmpLanguageId);
			} else {
				System.out.println("invalied language");
			}
			handleEvents(1001);
			return;

		}

		if (genWdgFrm.widgetArray.elementAt(0) instanceof Menu) {
			menu = (Menu) genWdgFrm.widgetArray.elementAt(0);
		}

		if (menu != null) {
			// curScreenId is replaced by the selected item's id, so the rest of the method routes
			// on the item, not on the screen.
			curScreenId = menu.getSelectedId();
			action = menu.getSelectedActionId();
			data = menu.getSelectedData();
			intLoc = DataUtility.location;
		}

		if (curScreenId == 1016) {
			curScreenId = 1015;
		}

		if (action == 1) {
			prepareHTTPRequest(curScreenId, data);
		} else if (action == 2 || action == 3) {

			if (curScreenId == 1050) {
				AccuweatherMain.quitApp();
				return;
			}

			handleEvents(curScreenId);
		} else if (action == 6) {
				PreferencesManager.loadPreferences();
	           String tempLocations[] = DataParser.tokenizer(data, "|");
			   // The whole '|' string is staged in DataUtility.newLocation for handleOkEvt on
			   // 1006, and the language's name pair is kept in dupLocData.
			   DataUtility.newLocation =data;
				
				if(preferences.langPref == 0){
					text = tempLocations[2]+", "+tempLocations[1];
					DataUtility.dupLocData = text;
				}else if(preferences.langPref == 1){
					text = tempLocations[4]+", "+tempLocations[3];
					DataUtility.dupLocData = text;
				}else if(preferences.langPref == 2){
					text = tempLocations[6]+", "+tempLocations[5];
					DataUtility.dupLocData = text;
				}else if(preferences.langPref == 3){
					text = tempLocations[8]+", "+tempLocations[7];
					DataUtility.dupLocData = text;
				}else if(preferences.langPref == 4){
					text = tempLocations[10]+", "+tempLocations[9];
					DataUtility.dupLocData = text;
				}
                handleEvents(1006);         
				tempLocations=null;
			 	
		} else if(action == 10){
				handleAppCycleEvent(DESTROY_APP);
		}
	}	
	
	/**
	 * Shows forecast data on the form from DataUtility.addFCastForm, after clearing the ticker and
	 * the commands of the image and generic forms. colorFlg is on only for 3010 and 3011.
	 */
	public void handleDisplayForecast(int curScreenId,Image[] icon, String[] header1, String[] header2, String[] bdyText,MenuHolder menu) {
		WeatherForecastForm forecastForm = DataUtility.addFCastForm();
		GenericWidgetForm.getInstance().removeTicker();
		if (imgWidgetFrm != null) {
			DataUtility.removeCommands(imgWidgetFrm);
		}

		if (genWdgFrm != null) {
			DataUtility.removeCommands(genWdgFrm);
		}
		forecastForm.setFormData(icon, header1, header2, bdyText);
		if(forecastForm!=null && (curScreenId==3011 || curScreenId==3010)) {
			forecastForm.tw.colorFlg=true;
		}else {
			forecastForm.tw.colorFlg=false;
		}
		DataUtility.removeCommands(genWdgFrm);
		forecastForm.setHeaderImage(DataUtility.getAccuHeaderImage());
		forecastForm.setTitle(null);
		DataUtility.addCommands(forecastForm, curScreenId,menu);
		nextScreen(forecastForm, curScreenId);
	}
	
	/**
	 * Resets every holder, then sorts each response element into a holder by type. The last text,
	 * image, non-popup menu, binary or forecast holder sets viewAcid, which chooses the display
	 * path. The screen id and data type come from the last element the loop reached.
	 */
	public void handleHttpResponse(Vector vobj) {
		int viewAcid = 0;
		int i =0;
		holder = null;
		textHolder = null;
		imageHolder = null;
		menuHolder = null;
		popupHolder = null;
		binHolder = null;
		fcHolder = null;
		StatusWidgetForm.instance.removeCommand(DataUtility.cmdCANCEL);
		if (vobj != null) {
			dataVect = null;
			for (i = 0; i < vobj.size(); i++) {
				holder = (BaseHolder) vobj.elementAt(i);
				if (holder instanceof TextHolder) {
					textHolder = (TextHolder) holder;
					viewAcid = holder.curr_acid;
				} else if (holder instanceof ImageHolder) {
					imageHolder = (ImageHolder) holder;
					viewAcid = holder.curr_acid;
					
				} else if (holder instanceof MenuHolder) {
					// A popup menu never sets viewAcid, so it only travels with another holder.
					if ( holder.curr_acid == DataParser.POPUP) {
						popupHolder = (MenuHolder) holder;						
						} else if(holder.curr_acid == AccuParser.HURRICANE_LIST){
						menuHolder=(MenuHolder) holder;
						viewAcid = holder.curr_acid;
						// the element after this menu is a string, not a holder
						dynHcText = (String) vobj.elementAt(1);
						// Advancing the index makes the loop skip the element after the hurricane
						// menu.
						i++;
						
					} else {
						menuHolder = (MenuHolder) holder;
						viewAcid = holder.curr_acid;
					}
				}
				else if (holder instanceof BinaryHolder) {
					binHolder = (BinaryHolder) holder;
					viewAcid = holder.curr_acid;
				} else if (holder instanceof FCastDataHolder) {
					fcHolder =(FCastDataHolder) holder;
					viewAcid = holder.curr_acid;
				}
			}
			// When only a popup came back, it is used as the main menu.
			if (menuHolder == null && popupHolder != null) {
				menuHolder = popupHolder;
				popupHolder = null;
			}
			int type = holder.dataType;
			int curScrId = holder.getScreenId();
				// A fresh 1071 response with an image drops the cached animation entries.
				if (type == 1071) {
					if (imageHolder != null) {
						DataUtility.imgVec.removeAllElements();
						System.gc();
				}
			}
				switch (viewAcid) {
					case DataParser.MENU:
						if (menuHolder != null) {
							handleDisplayMenu(menuHolder, curScrId, popupHolder);
							popSwitchScr();
						}
					break;

					case DataParser.TEXT_WIN:
						if (textHolder != null) {
							if (deleteFlag) {
								AccuRMS.deleteLocation(DataUtility.RMSlocation);
								handleBackEvt();
								return;
							}
							handleDisplayText(curScrId, textHolder.heading, textHolder.text, menuHolder);
						}
					break;

					case DataParser.IMAGE:
						if (imageHolder != null) {
							Image[] tempimg = null;
							// With key_src 0, img[0] is replaced by a bundled legend chosen from
							// scr_id and the unit preferences. For example, 3028 with windPref 2
							// loads /windms.png. Other ids, or a failed load, leave img[0] null.
							if (imageHolder.key_src == 0) {
								String keyname = "";
								if (imageHolder.scr_id == 3025
										|| imageHolder.scr_id == 3026) {
									if (preferences.tempPref == 0) {
										keyname = "/tempc.png";
									} else {
										keyname = "/tempf.png";
									}
								}
								if (imageHolder.scr_id == 3029) {
									keyname = "/uv.png";
								}
								if (imageHolder.scr_id == 3027) {
									if ((preferences.otherPref) == 1) {
										keyname = "/precipen.png";
									} else {
										keyname = "/precipmetric.png";
									}

								}
								if (imageHolder.scr_id == 3028) {
									if ((preferences.windPref) == 2) {
										keyname = "/windms.png";
									} else if ((preferences.windPref) == 1) {
										keyname = "/windmi.png";
									} else {
										keyname = "/windkm.png";
									}

								}

								if (keyname != null && keyname.trim().length() > 0) {

									try {
										imageHolder.img[0] = Image.createImage(keyname);
									} catch (Exception exc) {
										imageHolder.img[0] = null;
									}
								} else {
									imageHolder.img[0] = null;
								}
							}
							// The animation is shown with pan value "0000" and does not unwind the
							// switch stack.
							if (curScrId == 3021) {
								// append the third frame of the first stored animation to the received frames
								if (imageHolder.dataType == 3021 && DataUtility.imgVec != null && DataUtility.imgVec.size() >= 1) {
									Vector vec = null;
									ImageHolder tempimageHolder=null;
									vec = (Vector) DataUtility.imgVec.elementAt(0);
									for ( i = 0; i < vec.size(); i++) {
										if (vec.elementAt(i) instanceof ImageHolder) {
											tempimageHolder = (ImageHolder) vec.elementAt(i);
										break;
										}
									}
									vec=null;
								// Example: 4 received frames become 5, with the cached frame at
								// index 4.
								Image[] temp = new Image[imageHolder.img.length + 1];
								for ( i= 0; i < imageHolder.img.length; i++) {
									temp[i] = imageHolder.img[i];
								}
								temp[imageHolder.img.length] = tempimageHolder.img[2];
								imageHolder.img = temp;
								tempimg = temp;
								temp = null;
								tempimageHolder=null;
								}else{
									tempimg = imageHolder.img;
								}

								handleDisplayImage(curScrId, tempimg, null, imageHolder.engine_id, "0000", imageHolder.heading, menuHolder);
								if (curScrId != 3021) {
									popSwitchScr();
								}
								tempimg =null;
								break;
							}

							handleDisplayImage(curScrId, imageHolder.img, null, imageHolder.engine_id, imageHolder.panDir, imageHolder.heading, menuHolder);
							popSwitchScr();
						}
					break;

					case AccuParser.FCAST:
						if (fcHolder != null) {
							intLoc = DataUtility.location;
							handleDisplayForecast(curScrId, fcHolder.icon, fcHolder.header1, fcHolder.header2, fcHolder.bdyText, menuHolder);
							popSwitchScr();
						}
					break;

					// Hurricane lists are shown without unwinding the switch stack.
					case AccuParser.HURRICANE_LIST:
						if (menuHolder != null) {
							handleDisplayMenu(menuHolder, curScrId, popupHolder);
						}
					break;

					case AccuParser.THREEDAYFCAST:
						if (fcHolder != null) {
							intLoc = DataUtility.location;
							handleDisplayForecast(curScrId, fcHolder.icon, fcHolder.header1, fcHolder.header2, fcHolder.bdyText, menuHolder);
							popSwitchScr();
						}
						
						break;
						
				}
			}
		vobj =null;
	}

	/**
	 * Builds the query. 1002 and 3001 start with their own data_type and others with the
	 * preference parameters alone. reqParams is appended as given, and the request goes to
	 * SERVER_URL. For 3001 with reqParams "&x=1", the query is data_type=3001, then the preference
	 * string, then "&x=1".
	 */
	public void prepareHTTPRequest(int curScreenId, String reqParams) {
		Runtime.getRuntime().gc();
		sbuf = new StringBuffer();
		switch (curScreenId) {
			case 1002:
				sbuf.append("data_type=3000");
				sbuf.append(PreferencesManager.getPrefParameters());
				if (reqParams != null)
				sbuf.append(reqParams);
			break;

			case 3001:
				sbuf.append("data_type=3001");
				sbuf.append(PreferencesManager.getPrefParameters());			
				if (reqParams != null)			
				sbuf.append(reqParams);			
			break;

			default:
				sbuf = new StringBuffer(PreferencesManager.getPrefParameters());
				if (reqParams != null)			
				sbuf.append(reqParams);
			break;
		}

		executeHTTPRequest(sbuf, AccuweatherMain.SERVER_URL, display);
	}

	/**
	 * After a switched response is shown, pops stack entries through the one for prev_SW_CUR_ID,
	 * or until the stack is empty. It then sets CUR_SCREEN_ID to the new top's id and clears
	 * prev_SW_CUR_ID. Example: stack 1000, 3001, 3025 with prev 3001 pops 3025 and then 3001,
	 * leaving CUR_SCREEN_ID 1000.
	 */
	public void popSwitchScr() {
		BackNavMgr.getInstance().showStack();

		// Stack.search returns -1 when the id is absent, and then nothing is popped.
		if (prev_SW_CUR_ID != 0 && (BackNavMgr.scrStack.search(new Integer(prev_SW_CUR_ID))) != -1) {
			// unwind the stack down to the screen that started the switch
			do {
				int ScrId = BackNavMgr.getInstance().getCurrentScreenID();
				BackNavMgr.getInstance().popScreen();
				BackNavMgr.getInstance().showStack();
				if (ScrId == prev_SW_CUR_ID) {
					break;
				}

				if (BackNavMgr.scrStack.empty()) {
					break;
				}
			} while (true);

			Vector vec = BackNavMgr.getInstance().getCurScrData();
			if(vec != null && vec.size() > 0){
			CUR_SCREEN_ID =  (Integer) vec.elementAt(0);
			}
			prev_SW_CUR_ID = 0;
		}
		System.gc();
	}

}
