/*
 * Turns the stored locations into a menu, loads one location into the controller's shared
 * Locations object, counts the stored locations and checks whether the search input holds any
 * text. Each stored location is one "|"-separated string: position 0 is the region code, and each
 * language n from 0 to 4 has its country at 2n+1 and its city at 2n+2. The first element of the
 * stored list is not a location, so the menu loop starts at 1, and the count subtracts one. Only
 * the pair for the current language preference is read or shown.
 */
package accuweather;

import com.pelderen.handler.DataParser;
import com.pelderen.handler.StoreManager;
import com.pelderen.holder.MenuHolder;

import java.util.Vector;

public class LocationManager {

	public static final int VALID_DATA = 0;
	public static final int ALL_EMPTY = 1;
	public static final int INVALID_ZIP = 2;
	public static final int INVALID_POST = 3;
	public static final int INVALID_CITY = 4;
	public static final int DUPLICATE_DATA = 5;
	// locations info. object 
	public static Locations locObj = new Locations();
	// search field input
	public static Locations inputObj = new Locations();

	//constructor
	public LocationManager(){

	}

	/**
	 * Returns the shared menu holder filled with items, or null if the store returns no list or
	 * anything throws.
	 */
	public MenuHolder populateAllLocation() {

		int i = 0;
		String locInfo[] = null ;
		String strItem = "";
		MenuHolder menuHolder = MenuHolder.getMenuInstance();
		Vector allLoc = null;
		try{
			allLoc = AccuRMS.getAllLocations();
			if (allLoc == null) {return null;}
			// One less than the list size because element 0 is skipped: a list of 4 elements gives
			// 3 menu entries.
			menuHolder.setSize(allLoc.size() - 1);

			menuHolder.setTitle(DataUtility.getFilterText("Locations|Ciudades|St\u00e4dte|Emplacements|Luoghi"));
			//default location
			int defaultIndex = AccuRMS.getDefaultLocation();

			// A value of -1 means no default has been stored yet, so the first location, at index
			// 1, becomes the default and is saved.
			if (defaultIndex==-1) {//first setting default record-Index
				AccuRMS.setDefaultLocation(1);
				defaultIndex = 1;
			}
			menuHolder.addItem(1, "*", 0, "");//default loc

			// the default location goes to the top of the menu, marked with "*"
			for (i = 1; i < allLoc.size(); i++) {
				// For langPref 2, an entry reads "locInfo[6], locInfo[5]", that is city and then
				// country. The item data is the raw record with "|" and its list index appended,
				// so the index stays with the selection. A langPref outside 0 to 4 adds no items.
				locInfo = DataParser.tokenizer((String)allLoc.elementAt(i),"|");
				if(AccuController.preferences.langPref == 0) {
					if(i==defaultIndex) {
						strItem="*" + locInfo[2] + ", " + locInfo[1];
						menuHolder.addItemAt(0, 0, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));//default loc sent
					}
					else {
						strItem = locInfo[2] + ", " + locInfo[1];
						menuHolder.addItem(i, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));
					}
				}	
				else if(AccuController.preferences.langPref == 1) {
					if(i==defaultIndex) {
						strItem = "*" + locInfo[4] + ", " + locInfo[3];
						menuHolder.addItemAt(0, 0, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));//default loc sent
					}
					else {
						strItem = locInfo[4] + ", " + locInfo[3];
						menuHolder.addItem(i, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));
					}
				}	
				else if(AccuController.preferences.langPref == 2) {
					if(i==defaultIndex) {
						strItem ="*" + locInfo[6] + ", " + locInfo[5];

						menuHolder.addItemAt(0, 0, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));//default loc sent
					}
					else {
						strItem = locInfo[6] + ", " + locInfo[5];
						menuHolder.addItem(i, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));
					}
				}	
				else if(AccuController.preferences.langPref == 3) {
					if(i==defaultIndex) {
						strItem = "*" + locInfo[8] + ", " + locInfo[7];
						menuHolder.addItemAt(0, 0, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));//default loc sent
					}
					else {
						strItem = locInfo[8] + ", " + locInfo[7];
						menuHolder.addItem(i, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));
					}
				}	
				else if(AccuController.preferences.langPref == 4) {
					if(i==defaultIndex) {
						strItem = "*" + locInfo[10] + ", " + locInfo[9];
						menuHolder.addItemAt(0, 0, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));//default loc sent
					}
					else {
						strItem = locInfo[10] + ", " + locInfo[9];
						menuHolder.addItem(i, strItem, 0,
								((String)allLoc.elementAt(i) + "|" + i));
					}
				}
			}

		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return menuHolder;
	}

	public static int getNoOfLocation(){
		try {
			// Gives -1 when the store is missing or an exception occurs; otherwise the record
			// count minus one, which matches the number of menu entries.
			if (!StoreManager.isRSExists("locations")) {return -1;}
			int count=StoreManager.getNumRecords("locations");
			return (count)-1;
		}
		catch(Exception e){}
		return -1;
	}


	/**
	 * Reads record recordIndex + 1. It sets the region code and only the current language's pair;
	 * other language fields keep their old values. A null result or an exception leaves the fields
	 * as they were, or only partly updated.
	 */
	public void loadLocation(int recordIndex) {
		String[] locInfo = null;
		try{
			locInfo=AccuRMS.getLocationInfo(recordIndex+1);
			if (locInfo!=null) {
				AccuController.locations.region_code = locInfo[0];//region code
				//All regional Languages
				if(AccuController.preferences.langPref == 0) {
					AccuController.locations.country = locInfo[1];
					AccuController.locations.city = locInfo[2];
				}
				else if(AccuController.preferences.langPref == 1){

					AccuController.locations.country_sp = locInfo[3];
					AccuController.locations.city_sp = locInfo[4];

				}
				else if(AccuController.preferences.langPref == 2){
					AccuController.locations.country_de = locInfo[5];
					AccuController.locations.city_de = locInfo[6];
				}
				else if(AccuController.preferences.langPref == 3){
					AccuController.locations.country_fr = locInfo[7];
					AccuController.locations.city_fr = locInfo[8];
				}
				else if(AccuController.preferences.langPref == 4){
					AccuController.locations.country_it = locInfo[9];
					AccuController.locations.city_it = locInfo[10];
				}
			}
		}
		catch(Exception e){}
	}
	public void loadDefaultLocation() {
		try {
			// The stored default index is passed on unchanged, so loadLocation reads record
			// default + 1.
			int actualIndex = AccuRMS.getDefaultLocation();
			loadLocation(actualIndex);
		}
		catch(Exception e){}
	}

	/**
	 * True if any one of these eleven fields has text after trimming; favCity, srch_city,
	 * srch_country and isDefault are not checked.
	 */
	public static boolean getInputStatus() {

		if((inputObj.region_code!=null && inputObj.region_code.trim().length() != 0)||
				(inputObj.city!=null && inputObj.city.trim().length() != 0)||
				(inputObj.country!=null && inputObj.country.trim().length() != 0)||
				(inputObj.city_sp!=null && inputObj.city_sp.trim().length() != 0)||
				(inputObj.country_sp!=null && inputObj.country_sp.trim().length() != 0)||
				(inputObj.city_de!=null && inputObj.city_de.trim().length() != 0)||
				(inputObj.country_de!=null && inputObj.country_de.trim().length() != 0)||
				(inputObj.city_fr!=null && inputObj.city_fr.trim().length() != 0)||
				(inputObj.country_fr!=null && inputObj.country_fr.trim().length() != 0)||
				(inputObj.city_it!=null && inputObj.city_it.trim().length() != 0)||
				(inputObj.country_it!=null && inputObj.country_it.trim().length() != 0)){
			return true;

		}
		return false;
	}
}
