/*
 * Loads one per-language text resource into mainMenu and cuts screen menus, messages and command
 * labels out of it by screen id, then turns them into MenuHolder items, radio widgets and LCDUI
 * commands for the forms. Each lookup (readMenuFile, getMessagesFromRes, getCommandLabels) first
 * lets a positive stored language preference override langPref. It also reloads the resource when
 * mainMenu is null or too short. parseMenuData fills a static holder taken from MenuHolder's popup
 * or menu instance, so a later call can reuse the holder an earlier call returned. addCommands
 * keeps the commands it builds in screenCmd, and removeCommands later takes exactly those off a
 * form.
 */
package accuweather;

import com.pelderen.form.GenericWidgetForm;
import com.pelderen.form.WidgetForm;
import com.pelderen.handler.DataParser;
import com.pelderen.holder.MenuHolder;
import com.pelderen.widget.Menu;
import com.pelderen.widget.RadioWidget;
import com.pelderen.widget.TextWindow;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class DataUtility {

	/**
	 * Plain and bold medium system fonts for body and title text.
	 */
	public static Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static Font TFONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	/**
	 * Holder most recently filled by parseMenuData, taken from MenuHolder's popup or menu instance
	 * or a copy of the popup instance.
	 */
	private static MenuHolder holder = null;
	/**
	 * Commands built by the latest addCommands call; each call replaces the array, so
	 * removeCommands must run on the old form first or those earlier commands can no longer be
	 * found to remove.
	 */
	public static Command screenCmd[] = null;
	/**
	 * Whole text of the language resource as read by loadMenuFromRes, holding the Menu, Messages
	 * and CommandLabels sections; null or a near-empty value makes the next lookup reload it.
	 */
	public static String mainMenu=null;
	
	public static final int SELECT=10;
	public static final int BACK=11;
	public static final int OK=12;
	public static final int CANCEL=13;
	public static final int HELP=14;
	
	public static final int HOME=15;
	public static final int SWITCH_LOC =16;
	public static final int ACCEPT =17;
	public static final int DECLINE =18;
	public static final int SAVE =19;
	public static final int YES =20;
	public static final int NO =21;
	public static final int EXIT =22;
	public static final int SET_AS_DEFAULT =23;
	public static final int ADD_LOCATION=24;
	public static final int DELETE=25;
	public static final int EDIT=26;
	public static final int UPDATE = 27;
	public static final int SET_AS_STARTUP = 28;
	public static final int PLAY=29;
	public static final int STOP = 30;
	public static final int ZOOM_IN = 31;
	public static final int ZOOM_OUT = 32;
	
	public static final int HELP_HOME=51;
	public static final int SEARCH = 52;
	public static final int ADD_TO_FAV=53;
	public static final int INT_HOME=54;
	public static final int DEL_FAV=55;
	public static final int CHANGE=56;
	public static final int OFF=57;
	public static final int CONTINUE=58;
	public static final int MOREINFO=59;
	public static final int GO=60;
	public static final int SKIP=61;
	public static final int PURCHASE=62;
	
	
	/**
	 * Language indexes: they pick the resource file in getResFileName and the '|'-separated
	 * segment in getFilterText; the multi-language strings below list their segments in this
	 * numeric order (English, Spanish, German, French, Italian), not in the order declared here.
	 */
	public static final int ENGLISH=0;
	public static final int SPANISH=1;
	public static final int FRENCH=3;
	public static final int GERMAN=2;
	public static final int ITALIAN = 4;
	
	
	/**
	 * Screen ids; the same numbers are passed as redirectTo, whose <id>...</id> tags are looked up
	 * in the resource's Menu and Messages sections.
	 */
	public static final int HOME_SCR=1000;	
	public static final int DISCLAIMER_SCR=1001;		
	public static final int LOCATION_SCR=1002;		
	public static final int ERROR_SCR=1003;
	public static final int NO_DATA=2099;
	public static final int SPLASH_SCR=1004;
	public static final int REGION_SCR=1005;
	public static final int CONFIRM_SCR=1006;
	public static final int DUPLICATE_LOC_SCR=1007;
	public static final int PREFERENCES_SCR=1009;	
	public static final int VIEW_LOCATION_SCR=1013;
	public static final int INT_LANGUAGE_SCR = 1016;
	public static final int LANGUAGE_SCR = 1015;
	public static final int UNITS_SCR = 1017;
	public static final int DATE_FORMAT_SCR = 1018;
	public static final int SET_TEMP_UNITS_SCR=1020;
	public static final int NEW_LOCATION_SCR=1022;
	public static final int DAYS_SCR=1024;
	public static final int TICKER_SCR=1025;
	public static final int SET_WIND_UNITS=1026;
	public static final int ADD_LOCATION_MSG_SCR=1027;
	public static final int HELP_PREFER_SCR=1056;
	public static final int DELETE_LOC_MSG_SCR = 1044;
	public static final int DEMO_WARNING_SCR = 1051;
	public static final int MEMORY_MESSAGE_SCR = 1052; 
	public static final int UNKNOWN_MESSAGE_SCR = 1053;
	public static final int EXIT_SCR=1050;
	public static final int HELP_SCR=1055;	
	public static final int USING_APPLICATION=1060;
	public static final int SETTING_PREFERENCE=1061;
	public static final int UPGRADE_SCR=1070;
	public static final int SATELLITE_SCR=1071;
	public static final int MAPS_SCR = 1010;
	public static final int TENDAY_SCR=1073;
	public static final int HOURBYHOUR_SCR = 1072;
	public static final int PURCHASE_SCR=1074;
	public static final int LOC_DEL_CONFIRM_SCR=1062;
	
	
	public static final int REGION_LIST=3000;
	public static final int ADD_LOCATION_SCR=3001;
	public static final int COUNTRY_LIST=3002;
	public static final int CITY_LIST=3003;
	public static final int CURRENTLY_SCR=3010;
	public static final int THREEDAY_SCR=3011;	
	public static final int SATELLITE_SCR_PLAY = 3021;
	public static final int HIGH_TEMP_SCR = 3025;
	public static final int LOW_TEMP_MAP = 3026;
	public static final int PRECIP_MAP =3027;
	public static final int WIND_MAP = 3028;
	public static final int UVI_MAP = 3029;
	
	public static Command cmdCANCEL = null;
	public static Command cmdBLANK = null;
	
	public static String switchLocData = null;
	public static String firstwarnPhoneNo="";
	
	public static String black_out_start = "", black_out_end ="";
	public static int location_scr_value = 0;
	public static int location_scr_paused = 0;
	
	public static String tickerMsg =null;
	public static String pcode= null;
	public static String newLocation = ""; 
	public static String dupLocData = "";
	public static String errorData=""; 
	public static String location = "";
	public static int tickerFlg=0;
	
	/**
	 * Each of these texts holds one segment per language joined by '|', in language-index order,
	 * so the segment at langPref is the one for the current language.
	 */
	public static String accu_disc = "For all Terms and Conditions, visit www.forecast-info.example/global."
		+" |Por Términos y Condiciones, visite www.forecast-info.example/global."
		+" |Die allgemeinen Geschäftsbedingungen können Sie auf www.forecast-info.example/global einsehen."
		+" |Pour consulter les conditions générales, visitez www.forecast-info.example/global."
		+" |Per vedere tutti i Termini e Condizioni, visita www.forecast-info.example/global. ";
		
	public static String disclaimer_title = "Terms & Conditions"
		+"|Términos y Condiciones"
		+"|Allgemeine Geschäftsbedingungen"
		+"|Conditions générales"
		+"|Termini e Condizioni";
		
	public static String deleteLocation="You cannot delete your default location. Please choose another location as default and then delete."
		+"|No puede borrar su ciudad predeterminada. Por favor elija una nueva y luego borre la actual."
		+"|Sie können Ihre fehlende Ortschaft nicht löschen. Bitte setzen Sie eine andere Ortschaft an ihre Stelle und löschen Sie dann diese."
		+"|Il est impossible d’effacer votre emplacement par défaut. Veuillez choisir un autre emplacement par défaut, puis effacez."
		+"|Non puoi cancellare il tuo luogo per difetto. Per favore, scegli un'altro luogo per difetto e poi cancella quello attuale.";
		
	public static String addLocationMsg = "You have exceeded the location list limit. Please delete unwanted locations." 
		+"|Se ha excedido el límite de ingresos a su lista de ciudades. Por favor borre las indeseadas." 
		+"|Sie haben die Grenze der Ortsliste überschritten. Bitte löschen Sie unerwünschte Orte." 
		+"|Vous avez dépassé la limite de la liste d'emplacements. Effacez les emplacements non voulus" 
		+"|Hai ecceduto il limite dell'elenco dei luoghi. Per favore, elimina i luoghi non desiderati.";
		
	public static String connectionFail = "Communication error, please verify your settings or try again. "
		+"|  No se puede conectar. Comprueba la configuración o inténtalo de nuevo."
		+"|Verbindung konnte nicht hergestellt werden. Überprüfen Sie die Einstellungen oder versuchen Sie es erneut."
		+"|Connexion impossible. Vérifie tes paramètres ou réessaie."
		+"| Impossibile connettersi. Verificare le impostazioni o riprovare.";
	
	public static String sms_disc_en="";
	public static String sms_disc_sp="";
	static Menu menu = null;
	static RadioWidget  radio = null;
	static TextWindow textWin = null;
	static WeatherForecastForm wfcForm = null;
	public static String menuData = null;
	public static String errorCode = null;
	public static int RMSlocation =-1;
	public static int maxNoOfLoc =10;	
	public static Vector imgVec = new Vector();	
	public static Image HEADER_IMAGE;
	public static String syncText = null;
	public static String syncData = null;
	public static String actionMsg = null;
	public static Font f = null;

	/**
	 * Builds a popup from the CommandLabels entry for redirectTo; dataType -1 makes parseMenuData
	 * treat every entry as an item with no title. Returns null when the resource has no
	 * CommandLabels section.
	 */
	public static MenuHolder getPopupCommand(int redirectTo) {
		String menuData = "";
		menuData = getCommandLabels(redirectTo);
		if(menuData != null)
			return parseMenuData(menuData,-1);		
		else return null;

	}

	/**
	 * Returns the text between <id> and </id> inside the CommandLabels section, or null when that
	 * section is absent. The resource for the stored language is loaded when none is.
	 */
	public static String getCommandLabels(int redirectTo){
		String menuData = "";
		int a = redirectTo;
		// As in readMenuFile: the stored language counts, and startApp empties mainMenu to have
		// the file loaded anew.
		int tLang = AccuRMS.getPreference(5);
		// Only a positive stored value overrides langPref, so a stored 0 leaves langPref as it is;
		// a stored 3, for example, switches lookups to the French resource.
		if(tLang > 0){
			AccuController.preferences.langPref = tLang;			
		}		
		// Reloads when the cached text is missing or under 10 characters after trimming; if
		// loading fails, mainMenu keeps its previous value.
		if(mainMenu == null || mainMenu.trim().length()<10)
			loadMenuFromRes(AccuController.preferences.langPref);
			
		if(mainMenu.indexOf("<CommandLabels>")<0){
			return null;
		}else{
			menuData= mainMenu.substring(
					mainMenu.indexOf("<CommandLabels>")+("<CommandLabels>").length(),
					mainMenu.indexOf("</CommandLabels>"));
			// The id is searched only inside the CommandLabels section, so an equal tag in Menu or
			// Messages is never matched.
			menuData = menuData.substring(
					menuData.indexOf("<"+a+">")+("<"+a+">").length(),
					menuData.indexOf("</"+a+">"));
			
		}
		return menuData;
	}
	
	/**
	 * Loads /header.png on every call and keeps it in HEADER_IMAGE; on failure it returns null and
	 * HEADER_IMAGE keeps its earlier value.
	 */
	public static Image getAccuHeaderImage(){
    	
		try {
			HEADER_IMAGE = Image.createImage("/header.png");
			return HEADER_IMAGE;
		}catch (Exception e) {
			 e.printStackTrace();
		}
		return null;
    }	
	
	/**
	 * Adds a radio list for the preference screens, with items taken from the screen's menu
	 * entries; any other redirectTo adds nothing. The stored preference value is used directly as
	 * the selected row, so the items in the resource must be listed in the order of the preference
	 * values.
	 */
	public static void addWidgets(GenericWidgetForm glForm, int redirectTo){
		
		String[] items=null;
		MenuHolder menuHolder = null;
		// the language screen takes its items from the initial language menu
		if(redirectTo == LANGUAGE_SCR)
			menuHolder = getMenu(INT_LANGUAGE_SCR);
		else
			menuHolder = getMenu(redirectTo);
		
		// items stays null when no menu is found, and each case below then adds no widget.
		if(menuHolder != null){
			items = new String[menuHolder.name.length];
			for(int k = 0;k<(menuHolder.name.length);k++){
				items[k] = menuHolder.name[k];
			}
		}
		
		switch (redirectTo) {
		case LANGUAGE_SCR:				
			if(items != null){
				radio = addRadio(glForm, null, items);
				radio.setMode(1);
				radio.selIndex =AccuController.preferences.langPref;			
				glForm.addWidget(radio);
			}			
			break;
		case UNITS_SCR:	
			if(items!= null){
				radio = addRadio(glForm, null, items);
				radio.setMode(1);
				radio.selIndex =AccuController.preferences.otherPref;			
				glForm.addWidget(radio);
			}
			break;
		case DATE_FORMAT_SCR:	
			if(items != null){
				radio = addRadio(glForm, null, items);
				radio.setMode(1);
				radio.selIndex = (AccuController.preferences.datePref);			
				glForm.addWidget(radio);
			}
			break;
			
		case TICKER_SCR:	
			if(items!= null){
				radio = addRadio(glForm, null, items);
				radio.setMode(1);
				// The ticker choice is read from stored preference 6 rather than from the
				// in-memory preferences; showTicker reads the same value.
				radio.selIndex = AccuRMS.getPreference(6);			
				glForm.addWidget(radio);
			}			
			break;
			
		case SET_WIND_UNITS:		
			if(items != null){
				radio = addRadio(glForm, null, items);
				radio.setMode(1);
				radio.selIndex = (AccuController.preferences.windPref);			
				glForm.addWidget(radio);
			}
			
			break;
		case SET_TEMP_UNITS_SCR:
			if(items != null){
				radio = addRadio(glForm, null, items);
				radio.setMode(1);
				radio.selIndex = (AccuController.preferences.tempPref);			
				glForm.addWidget(radio);
			}
			break;
		
		default:
			break;
		}
		// Drops the static reference once the widget has been handed to the form.
		radio=null;
	}
	
	/**
	 * Stops any image animation, then removes each command of the latest addCommands call; nothing
	 * more is removed when screenCmd is null.
	 */
	public static void removeCommands(WidgetForm glForm){
		ImageWidgetForm.stopImageAnimation();
		if(screenCmd != null){
			for(int i =0;i<screenCmd.length;i++){
				glForm.removeCommand(screenCmd[i]);			
			}		
		}
	}

	/**
	 * Null entries are skipped, so an array left partly filled by an exception in addCommands can
	 * still be added.
	 */
	public static void addToScreen(Displayable glForm, Command[] screenCmd) { 
		if(screenCmd!=null){
			for(int i =0;i<screenCmd.length;i++){
				if(screenCmd[i] != null)
					glForm.addCommand(screenCmd[i]);
			}
		}
	}

	/**
	 * Builds one Command per holder entry, stores the array in screenCmd and then adds it to the
	 * form. The entry's item id becomes the Command type and every command gets priority 2, and a
	 * null name becomes an empty label. Any exception is printed and swallowed, which can leave
	 * screenCmd partly filled.
	 */
	public static void addCommands(Displayable glForm, int redirectTo, MenuHolder menuHolder){
		try{	
			if(menuHolder != null){
				 screenCmd = new Command[menuHolder.name.length];
				String tName ="";
				int cType = 2;
				for(int i = 0;i<screenCmd.length;i++){
					tName = menuHolder.name[i];
					if(tName == null)
						tName = "";					
					int itemId = menuHolder.itemId[i];
					cType = 2;
					// item ids of 900 and above are shown as back commands
					if(itemId >= 900)
						itemId = Command.BACK;
						// Only the BACK substitution depends on the if; a command is created for
						// every entry.
						screenCmd[i] = new Command(tName,itemId,cType);
					}
				addToScreen(glForm, screenCmd);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Places the radio at x 3 on the form's current y position with row 0 selected, and callers
	 * then set selIndex. It also stores the new widget in the static radio field.
	 */
	private static RadioWidget addRadio(GenericWidgetForm glForm,String label,String[] items){
		radio = new RadioWidget(3, glForm.getYPos(), label, items, 0, glForm);
		return radio;
	}
	
	/**
	 * A negative width fills the form less 6 pixels, a 3-pixel margin on each side; a 240-pixel
	 * form gives 234. A negative height takes what remains below the current y position. The menu
	 * itself starts 5 pixels above that position.
	 */
	public static Menu addMenu(GenericWidgetForm glForm, int width, int height){	
		if(width<0)
			width = glForm.getWidth()-6;
		if(height<0)
			height = glForm.getHeight()-glForm.getYPos();
		menu = Menu.getInstance(3, glForm.getYPos()-5, width, height, glForm);
		return menu;
	}
	
	public static WeatherForecastForm addFCastForm(){
		return WeatherForecastForm.getInstance();
	}
	
	
	/**
	 * Returns the title and message for the screen; for the duplicate-location and confirm
	 * screens, dupLocData is placed in front of the message text.
	 */
	public static String[] getScreenInfoText(int redirectTo){		
		String[] msg = getMessagesFromRes(redirectTo);		
		switch (redirectTo) {
		case DUPLICATE_LOC_SCR:
		case CONFIRM_SCR:				
			msg[1] = new StringBuffer().append(dupLocData).append(msg[1]).toString();
			break;			
		default:
			break;
		}
		return  msg;
	}

	/**
	 * Returns {title, message} from the Messages entry for redirectTo, taken from the text between
	 * the Title tags and the Msg tags. Returns null when the section is missing or the id does not
	 * occur in it.
	 */
	public static String[] getMessagesFromRes(int redirectTo) {
		String msgData = "";
		String[] msg = null;
		String msgTitle ="", msgDesc = "";
		String a = String.valueOf(redirectTo);
		int tLang = AccuRMS.getPreference(5);
		if(tLang > 0){
			AccuController.preferences.langPref = tLang;			
		}		
		// The reload threshold here is 20 characters, while the other lookups use 10.
		if(mainMenu == null || mainMenu.trim().length()<20){
			loadMenuFromRes(AccuController.preferences.langPref);				
		}					
		// The section must start after position 0, so a resource that begins with <Messages>
		// counts as having no messages.
		if(mainMenu.indexOf("<Messages>") >0){
			msgData= mainMenu.substring(
					mainMenu.indexOf("<Messages>")+("<Messages>").length(),
					mainMenu.indexOf("</Messages>"));
			// The presence test looks for the bare id digits, while the cut below searches for the
			// <id> and </id> tags.
			if(msgData.indexOf(a)>0){
				msgData = msgData.substring(
						msgData.indexOf("<"+a+">")+("<"+a+">").length(),
						msgData.indexOf("</"+a+">"));
				msgTitle = msgData.substring(
						msgData.indexOf("<Title>")+("<Title>").length(),
						msgData.indexOf("</Title>"));
				msgDesc = msgData.substring(
						msgData.indexOf("<Msg>")+("<Msg>").length(),
						msgData.indexOf("</Msg>"));
				msg = new String[2];
				msg[0]= msgTitle;
				msg[1]= msgDesc;
			}
		}else{
			msg = null;
		}
		msgData = null;
		msgTitle = null;
		msgDesc = null;
		a = null;
		return msg;
	}
	
	/**
	 * Returns the Menu-section entry for redirectTo, or the whole Menu section when either of its
	 * tags is missing.
	 */
	public static String readMenuFile(int redirectTo) {
		String menuData = "";
		int s = 0, e=0;
		String a = String.valueOf(redirectTo);

		int tLang = AccuRMS.getPreference(5);
		if(tLang > 0){
			AccuController.preferences.langPref = tLang;			
		}		
		if(mainMenu == null || mainMenu.trim().length()<10){
			loadMenuFromRes(AccuController.preferences.langPref);				
		}
		
		menuData= mainMenu.substring(
				mainMenu.indexOf("<Menu>")+("<Menu>").length(),
				mainMenu.indexOf("</Menu>"));
		String searchString = new StringBuffer().append("<").append(a).append(">").toString();
		s = menuData.indexOf(searchString);
		// s is moved past the opening tag only when the tag is found. With "<1000>...</1000>" and
		// id 1000, s goes from 0 to 6 and e is the start of the closing tag.
		if(s >= 0)
			s += searchString.length();
		e = menuData.indexOf(new StringBuffer().append("</").append(a).append(">").toString());
		if(s >= 0 && e > 0){ 
			menuData = menuData.substring(s,e);
		}
		return menuData;
	}

	/**
	 * Reads the resource for a language index as UTF-8, character by character, into mainMenu. A
	 * DataUtility instance exists only to reach getClass() for getResourceAsStream. On any failure
	 * a message is printed and mainMenu keeps its previous value.
	 */
	public static void  loadMenuFromRes(int selectedIndex){
		InputStream fis = null;
		InputStreamReader reader = null;
		StringBuffer strBuf = null; 
		try{
			DataUtility r = new DataUtility();
			fis = r.getClass().getResourceAsStream(getResFileName(selectedIndex));			
			strBuf = new StringBuffer();
			reader = new InputStreamReader(fis,"UTF8");
			int intRead=-1;
			while ((intRead=reader.read()) > -1) {
				strBuf.append((char)intRead);
			}
			if(reader != null)
			    reader.close( );	
			mainMenu = strBuf.toString();
			fis = null;reader =null;strBuf= null;
		}catch(Exception e){
			System.out.println("Couldn't able to load the file");
			fis = null;reader =null;strBuf= null;
		}
		finally{
			fis = null;reader =null;strBuf= null;
		}
	}
	
	/**
	 * Maps a language index to its resource path; any unknown index falls back to English.
	 */
	private static String getResFileName(int selectedIndex){
		String fName = "/mainmenu_en.res";
		switch (selectedIndex) {
		case ENGLISH:
			fName = "/mainmenu_en.res"; 
			break;
		case SPANISH:
			fName = "/mainmenu_sp.res";
			break;
		case GERMAN:
			fName = "/mainmenu_ge.res";
			break;
		case FRENCH:
			fName = "/mainmenu_fr.res";
			break;
		case ITALIAN:
			fName = "/mainmenu_it.res";
			break;	
		default:
			fName = "/mainmenu_en.res"; 
			break;
		}
		return fName;
		
	}

	/**
	 * Looks up the Menu entry for redirectTo and parses it with that id as the data type, so its
	 * first piece becomes the title.
	 */
	public static MenuHolder getMenu(int redirectTo){
		return parseMenuData(readMenuFile(redirectTo),redirectTo);
	}
	
	
	/**
	 * Takes the text between each '<' and the following '>' and splits each piece on '#' into
	 * name, item id, command type, a fourth field passed on unchanged and an optional icon flag.
	 * For a screen menu (dataType not -1), the first piece is the language-filtered title and the
	 * holder is sized one smaller. Popups (dataType -1) use every piece as an item. Returns null
	 * when there are no pieces or on any exception, such as a non-numeric id.
	 */
	public static MenuHolder parseMenuData(String menuData, int dataType) {
		int s =0,e=0;
		int cnt = 0;
		String temp ="";
		String[] menuItem = null;
		Vector menuItem1 = new Vector(5,5);
		try {
			s  = menuData.indexOf("<");
			e  = menuData.indexOf(">");
			while(s>=0 && e>=0){
				cnt++;
				temp = menuData.substring(s+1,e);
				// the tenth home menu entry is skipped for application type 2
				if(dataType == HOME_SCR && cnt == 10 && AccuweatherMain.APP_TYPE == 2){					
					
				}else{
					menuItem1.addElement(temp);
				}
				// Scanning continues after the last '>', so pieces keep their order; a '<' with no
				// later '>' ends the scan.
				s  = menuData.indexOf("<",e+1);
				e  = menuData.indexOf(">",s);
			}
			holder=null;
			if(dataType==-1){
				// With newpopup set, a copy of the popup instance is used once and the flag is
				// reset; otherwise the popup instance itself is reused.
				if(AccuController.newpopup==true){
					holder = new MenuHolder(MenuHolder.getPopupInstance());
					AccuController.newpopup=false;
				}else
					holder  =MenuHolder.getPopupInstance();
			}else{
				holder  =MenuHolder.getMenuInstance();
			}
			// This check runs after the holder is chosen, so empty input still replaces the static
			// holder reference while returning null.
			if(menuItem1.size()<=0)return null;
			if(dataType!=-1){
				// One slot fewer, because the first piece is the title and not an item.
				holder.setSize(menuItem1.size()-1);
				holder.curr_acid=DataParser.MENU;
				holder.dataType = dataType;
			}else{
				holder.setSize(menuItem1.size());
			}
			int itemId = 0;
			int cmdType =0;
			int mIconFlag = -1;
			for(int j=0;j<menuItem1.size();j++){
				temp=null;
				menuItem=null;
				// For the fields Help, 14, 2 and x, the item gets id 14, command type 2 and icon
				// flag -1, as there is no fifth field.
				menuItem = DataParser.tokenizer((String)menuItem1.elementAt(j),"#");
				if(menuItem==null)continue;
				if(j==0 && dataType!=-1){
					temp = menuItem[0];
					holder.setTitle(getFilterText(temp));
					continue;
				}
				itemId = 0;
				cmdType = 0;
				mIconFlag = -1;
				// A blank id or command type field leaves the value at 0.
				if(menuItem[1] != null && menuItem[1].trim().length() > 0)
					itemId = Integer.parseInt(menuItem[1]);
				temp=null;
				if(menuItem[2] != null && menuItem[2].trim().length() > 0)
					cmdType = Integer.parseInt(menuItem[2]);
				temp = menuItem[0];
				
				if(menuItem.length >= 5 && menuItem[4] != null && menuItem[4].trim().length() > 0)
					mIconFlag = Integer.parseInt(menuItem[4]);
				
				holder.addItem(itemId,temp,cmdType,menuItem[3],mIconFlag);
			}	
			temp= null;
		}
		catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
		finally{
			menuData = null;
			menuItem = null;
		}
		return holder;
	}

	/**
	 * Picks the '|'-separated segment at langPref, falling back to the first (English) segment
	 * when there are too few segments or that segment is null. "Settings|Ajustes" with langPref 3
	 * gives "Settings".
	 */
	public static String getFilterText(String menuData){
		String menuTitle="";
		String[] langText=null;
		int tempLang = AccuController.preferences.langPref;
		langText = DataParser.tokenizer(menuData,"|");
		if(langText==null) menuTitle="";
		else
		if(langText.length>tempLang && langText[tempLang]!=null){
			menuTitle = langText[tempLang];
		}else
			menuTitle = langText[ENGLISH];
		langText= null;
		return menuTitle;
	}

	/**
	 * Replaces the value of key prevHdr in a '&'-separated key=value string. For "a=1&b=2&c=3"
	 * with prevHdr "b" and currHdr "9", fs is 4 and the next '&' is at 7, giving "a=1&b=9&c=3".
	 * With no '&' after the key, the rest is dropped, so "a=1&b=2" becomes "a=1&b=9". An empty
	 * menuScr gives "", an empty prevHdr or an absent key returns the input unchanged, and a null
	 * currHdr counts as empty.
	 */
	public static String replaceBuf(String menuScr,String prevHdr,
			String currHdr) {
		int fs=0,fe=0;
		if(menuScr == null || menuScr.length() < 1)
			return "";
		if(prevHdr == null || prevHdr.length() < 1)
			return menuScr;
		fs = menuScr.indexOf(prevHdr);
		if(fs < 0)
			return menuScr;
		if(currHdr == null)
			currHdr = "";
		fe = menuScr.indexOf("&",fs+1);		
		if(fe >= 0)
			menuScr = new StringBuffer().append(menuScr.substring(0,fs)).append(prevHdr).append("=").append(currHdr).append("&").append(menuScr.substring(fe+1)).toString();
		else
			menuScr = new StringBuffer().append(menuScr.substring(0,fs)).append(prevHdr).append("=").append(currHdr).toString();
		return menuScr;
	}
	
	/**
	 * The ticker shows only on the home screen, only with a non-blank message,
	 * and not while the stored Ticker preference (6) is Off (1).
	 */
	public static boolean showTicker(){
		if(AccuController.CUR_SCREEN_ID != HOME_SCR)
			return false;
		if(AccuRMS.getPreference(6) == 1)
			return false;
		if(tickerMsg == null || tickerMsg.trim().length() < 1)
			return false;			
		return true;
	}
}
