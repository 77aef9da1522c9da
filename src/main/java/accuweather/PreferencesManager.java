package accuweather;

import com.pelderen.handler.StoreManager;

import java.util.Vector;

public class PreferencesManager{
	
	//Constructor
	
	public PreferencesManager(){}
	
	// Checks for the preference parameter and save default
	public void saveDefaultPreferences(){
		try {
			
			// Defaults are written only when the store is missing; an existing store is left as it
			// is.
			if (!StoreManager.isRSExists("preferences")) {
				// default values for all six preferences
				Vector prefVect = new Vector();
				// Order matters: positions 0 to 5 are read back as temp, wind, other, date,
				// language and ticker.
				prefVect.addElement("0");
				prefVect.addElement("0");
				prefVect.addElement("0");
				prefVect.addElement("0");
				prefVect.addElement("0");// language
				prefVect.addElement("0");// ticker
				AccuRMS.saveAllPreferences(prefVect);// save in the rms
			}
		}
	
		catch(Exception e){		}
	}
	/* Saves defaults if needed, then loads the preferences and default location */
	public void getDefaultStartupSettings() {
		 // Defaults must exist before loading, and langPref must be loaded before the parameters
		 // pick a language; the returned string is discarded here.
		 saveDefaultPreferences();
		 loadPreferences();
		 getPrefParameters();
	}
	/*
	 Loads the preference and assigns record to the controller. The rms will have
	 all preferences at one record.
	 */
	public static void loadPreferences() {
		
		try{
			int[] prefList = null;
			prefList = AccuRMS.getAllPreferences();
			// Any length other than six leaves the current preferences unchanged; errors are
			// ignored. The sixth, the ticker, is read from the store where it is shown.
			if((prefList != null) && prefList.length == 6) {
				AccuController.preferences.tempPref = prefList[0];
				AccuController.preferences.windPref = prefList[1];
				AccuController.preferences.otherPref = prefList[2];
				AccuController.preferences.datePref =  prefList[3];
				AccuController.preferences.langPref = prefList[4];
			}
		}
		catch(Exception e){}
	}
	/*
	 Sets the corresponding preference selected. It takes update one record at a time
	 */
		public void setPreferences(int indexFrom, int value) {
		// indexFrom runs from 1 (temp) to 6 (ticker), one above the array positions; the
		// in-memory value of 1 to 5 changes only if the store update reports success.
		if (AccuRMS.updatePreference(indexFrom,value)) {// if rms updated

			if (indexFrom == 1)
				AccuController.preferences.tempPref = value;
			else if (indexFrom == 2)
				AccuController.preferences.windPref = value;
			else if (indexFrom == 3)
				AccuController.preferences.otherPref = value;
			else if (indexFrom == 4)
				AccuController.preferences.datePref = value;
			else if (indexFrom == 5)
				AccuController.preferences.langPref = value;    
			}
		}
	/*
	 Builds the request parameters from the preferences and the default location.
	 */
	public static String getPrefParameters() {
		
		String parameters="";
		
		// city and country names in the selected language
		String city_name="";
		String country_name="";

		LocationManager locMgr = new LocationManager();
		locMgr.loadDefaultLocation();
		// With langPref outside 0 to 4, the city and country stay empty.
		if(AccuController.preferences.langPref == 0) {
			city_name = AccuController.locations.city;
			country_name = AccuController.locations.country;
			}
		else if(AccuController.preferences.langPref == 1) {
			city_name = AccuController.locations.city_sp;
			country_name = AccuController.locations.country_sp;
		}
		else if(AccuController.preferences.langPref == 2) {
			city_name = AccuController.locations.city_de;
			country_name = AccuController.locations.country_de;
		}
		else if(AccuController.preferences.langPref == 3) {
			city_name = AccuController.locations.city_fr;
			country_name = AccuController.locations.country_fr;
		}
		else if(AccuController.preferences.langPref == 4) {
			city_name = AccuController.locations.city_it;
			country_name = AccuController.locations.country_it;
		}
		// Values are appended as they are, and a null name appears as "null"; the string both
		// starts and ends with "&".
		parameters = parameters + "&region_code=" +AccuController.locations.region_code +
		"&city_name="+city_name +"&country_name="+country_name +
		"&lang_id=" + AccuController.preferences.langPref +//for Multilingual Support
		"&wind_units="+AccuController.preferences.windPref+// wind 
		"&temp_units="+AccuController.preferences.tempPref +//temp
		"&other_units="+AccuController.preferences.otherPref +
		"&dtfrmt=" + AccuController.preferences.datePref+       //dateFormat
		"&dev_id="+AccuweatherMain.DEV_ID+
		"&accu_xid="+AccuRMS.getAccuXID()+
		"&app_ver="+AccuweatherMain.VERSION_NO +
		"&app_type="+AccuweatherMain.APP_TYPE+
	    "&tic_ver=" +AccuRMS.getTickerId() +
		"&lang_support="+AccuweatherMain.LANG_SUPPORT_ID+
		"&3SK="+AccuweatherMain.SK_CODE+
	 	"&";

	 	return parameters;

	}
}
