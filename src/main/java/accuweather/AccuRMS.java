/*
 * Keeps the app's persistent data in MIDP record stores through StoreManager: a "preferences"
 * store of integers saved as text, a "locations" store of "|"-joined location strings, an
 * "accuxid" store, and the "tickerid" and "tickertxt" stores. Each method checks for and opens its
 * store on every call, so callers need no setup or call order. Most methods catch every exception
 * and turn it into a default such as -1, null, "", false or an error code, so failures never reach
 * the caller. In the locations store, the record at position 1 holds a number rather than a
 * location. AccuParser calls getAccuXID, storeAccuXID and storeTicker while reading a response
 * header.
 */
package accuweather;

import com.pelderen.handler.DataParser;
import com.pelderen.handler.StoreManager;

import java.util.Vector;

import javax.microedition.rms.RecordStoreFullException;

public class AccuRMS
{
	
	//Addlocation error codes
	public static final int ADD_OK     = 0x000;
	/**
	 * Result codes of addLocation(String); ADD_OK is also the value that the eleven-argument
	 * addLocation checks for before it reports success.
	 */
	public static final int ADD_MAX_NO = 0x001;
	public static final int ADD_EXISTS = 0x002;
	public static final int ADD_ERROR  = 0x003;
	public static final int MAX_LOC    = 5;
	
	//DUPLICATE CONSTANT
	public static final int DUPLICATE_MESSAGE = 0x000;
	/**
	 * Result codes of the eleven-argument addLocation, which maps ADD_MAX_NO to MEMORY_MESSAGE and
	 * any other failure to UNKNOWN_MESSAGE.
	 */
	public static final int MEMORY_MESSAGE    = 0x001;
	public static final int SUCCESS_MESSAGE   = 0x002;
	public static final int UNKNOWN_MESSAGE   = 0x003;
	//------------------------------------------
	
	static void saveAllPreferences(Vector vAllVectors)
	{
		try
		{
			// The store is deleted and then rebuilt, so afterwards it holds exactly the elements
			// of vAllVectors in their order. The positions later used by getPreference and
			// updatePreference follow that order.
			if(StoreManager.isRSExists("preferences"))
				StoreManager.deleteStore("preferences");			
			
			StoreManager.saveAllRecords("preferences",vAllVectors);	
			
		}// try
		catch(Exception e)
		{}
		 
	}

	/**
	 * Returns null when the store is missing or empty.
	 */
	static int[] getAllPreferences()
	{
		int [] retVal = null;
		Vector vTemp = null;
		try
		{
			 if(StoreManager.isRSExists("preferences"))
				 vTemp = StoreManager.getAllRecords("preferences");			

			if (vTemp!= null &&vTemp.size()>0)
			{
				retVal = new int[vTemp.size()];
				for (int iIdx=0; iIdx<vTemp.size(); iIdx++)
				{
					// One record that does not parse as an int makes the whole result null, not a
					// partial array.
					retVal[iIdx] = Integer.parseInt(vTemp.elementAt(iIdx).toString());
				}
			}	
		}

		catch(Exception e)
		{
			retVal = null;
		}
		
		return retVal;
	}


	/**
	 * Preference position 5 holds the language. The in-memory preference and the menu reload
	 * happen even when updatePreference returns false.
	 */
	public static void setLanguage(int lang){
		updatePreference(5,lang);
		AccuController.preferences.langPref = lang;
		DataUtility.loadMenuFromRes(lang);	

	}


	/**
	 * Returns true only if the record write finishes without an exception. A missing store is not
	 * created here, so the value is dropped.
	 */
	static boolean updatePreference(int iPrefType, int iPrefValue)
	{
		boolean bReturn = false;
		int recordId = 0;
		try
		{
			if(!StoreManager.isRSExists("preferences"))
				return bReturn;

			recordId = StoreManager.findRecordId( StoreManager.openStore("preferences"),iPrefType);

			//Update the record and return
			StoreManager.updateRecord(recordId,"preferences",
							String.valueOf(iPrefValue).getBytes());

			bReturn = true;	
		}// try
		catch(Exception e)
		{}

		return bReturn;
	}


	/**
	 * Returns -1 when the store is missing, the position is not found, or the record is not a
	 * number.
	 */
	static int getPreference(int prefType)
	{
		int bReturn = -1;
		int recordId = 0;
		try
		{
			if(!StoreManager.isRSExists("preferences"))
				return bReturn;

			recordId = StoreManager.findRecordId( StoreManager.openStore("preferences"),prefType);

			// Get the preference data from RMS - 

			bReturn =Integer.parseInt(new String(StoreManager.getRecord(recordId,"preferences")));

		} // try
		catch(Exception e){}

		return 	bReturn;	
	}

	/**
	 * A record matches when it equals the eleven fields joined by "|", ignoring case. For example,
	 * "10001", "us", "new york" and eight nulls join to "10001|US|NEW YORK|NULL|..." after
	 * upper-casing, because null fields appear as "null".
	 */
	public static boolean checkDuplicateLocation(String PostalCode,
			String CountryName,
			String CityName,
			String CountryNameSp,
			String CityNameSp,
			String CountryNameDe,
			String CityNameDe,
			String CountryNameFr,
			String CityNameFr,
			String CountryNameIt,
			String CityNameIt)
	{

		boolean bRetVal = false;
		Vector vRecords = null;
		try
		{

			if(PostalCode == null || PostalCode.equals(""))
				bRetVal =  false;

			vRecords = getAllLocations();

			// When the locations store is missing, vRecords is null and size() throws. The catch
			// then returns false, so a missing store never counts as a duplicate.
			for(int i=0; i < vRecords.size(); i++)
			{
				//convert the recrod and Compare with the Record
				if(((String)vRecords.elementAt(i)).toUpperCase().equals((PostalCode + 
						"|" + CountryName + 
						"|" + CityName + 
						"|" + CountryNameSp + 
						"|" + CityNameSp +
						"|" + CountryNameDe + 
						"|" + CityNameDe + 
						"|" + CountryNameFr + 
						"|" + CityNameFr + 
						"|" + CountryNameIt + 
						"|" + CityNameIt).toUpperCase()))
				{

					bRetVal = true;
				}

			}
		}//Try
		catch(Exception e)
		{}


		return bRetVal;
	}




	/**
	 * This method will try to add the new location to RMS if not there already
	 *
	 * return int  0 - Record already there / 1 - Store full  /  2 - Success /
	 *			  3    Error
	 */
	public static int addLocation(String PostalPlus,
			String CountryName,
			String CityName,
			String CountryNameSp,
			String CityNameSp,
			String CountryNameDe,
			String CityNameDe,
			String CountryNameFr,
			String CityNameFr,
			String CountryNameIt,
			String CityNameIt)
	{

		int iRetVal = 0;

		if(checkDuplicateLocation(PostalPlus,
				CountryName,
				CityName,
				CountryNameSp,
				CityNameSp,
				CountryNameDe,
				CityNameDe,
				CountryNameFr,
				CityNameFr,
				CountryNameIt,
				CityNameIt))
			iRetVal = DUPLICATE_MESSAGE;
		else
		{
			// The field order here must match the join in checkDuplicateLocation, or later
			// duplicate checks will not match.
			iRetVal =   addLocation(PostalPlus + "|" + CountryName + "|" +
					CityName + "|" + CountryNameSp + "|" +
					CityNameSp + "|" +
					CountryNameDe + "|" + CityNameDe + "|" +
					CountryNameFr + "|" + CityNameFr + "|" +
					CountryNameIt + "|" + CityNameIt);
			// The controller's current location is updated only after the record has been saved.
			if(iRetVal == ADD_OK){
				//set the location details
				AccuController.locations.region_code = PostalPlus;
				AccuController.locations.city = CityName;
				AccuController.locations.country = CountryName;
				AccuController.locations.city_sp = CityNameSp;
				AccuController.locations.country_sp = CountryNameSp;
				AccuController.locations.city_de = CityNameDe;
				AccuController.locations.country_de = CountryNameDe;
				AccuController.locations.city_fr = CityNameFr;
				AccuController.locations.country_fr = CountryNameFr;
				AccuController.locations.city_it = CityNameIt;
				AccuController.locations.country_it = CountryNameIt;
				iRetVal = SUCCESS_MESSAGE;
			}
			else{
				if(iRetVal == ADD_MAX_NO)
					iRetVal = MEMORY_MESSAGE;
				else
					iRetVal = UNKNOWN_MESSAGE;
			}

		}// else

		return iRetVal;
	}


	/**
	 * Appends the record to the locations store; record 1 is first set
	 * to the current number of records.
	 *
	 * return int  0 - Success / 1 - Store full / 2 - Error
	 */
	public static int addLocation(String strVal)
	{

		int iRetVal = ADD_OK;

		try
		{
			// The first save writes "1" to create record 1 ahead of the location. Later saves
			// overwrite record 1 with the record count taken before the new location is appended.
			if(!StoreManager.isRSExists("locations"))
			{
				StoreManager.saveRecord("locations","1".getBytes());
			}
			else{
				StoreManager.updateRecord(1,"locations",(""+StoreManager.getNumRecords("locations")).getBytes());
			}
			StoreManager.saveRecord("locations", strVal.getBytes());
		}
		catch(RecordStoreFullException e)
		{
			// A full store is the only case reported as ADD_MAX_NO. Every other exception returns
			// 2.
			iRetVal = ADD_MAX_NO;

		}
		catch(Exception e)
		{
			iRetVal = 2;
		}
		
		return iRetVal;
	}


	/**
	 * Overwrites the record at that position with three "|"-joined fields. Any exception is
	 * ignored.
	 */
	public static void editLocation(int position,String old_location,String new_location,String country){
		try
		{
			if(StoreManager.isRSExists("locations"))
				StoreManager.updateRecord(StoreManager.findRecordId(StoreManager.openStore("locations"),position),"locations",(old_location + "|"+new_location + "|"+country).getBytes());
		}
		catch(Exception e)
		{}
	}

	public static void deleteLocation(int selectedIndex)
	{
		try
		{
			if(StoreManager.isRSExists("locations"))
			{
				// A deleted entry before the stored default moves the default down by one. For
				// example, with selectedIndex 2 and default 4, the default becomes 3 and the
				// record at position 3 is deleted.
				if(selectedIndex < getDefaultLocation())
				{
					setDefaultLocation(getDefaultLocation() - 1);
				}

				// The +1 skips record 1, which holds the number rather than a location.
				StoreManager.deleteRecord(StoreManager.findRecordId(StoreManager.openStore("locations"),selectedIndex+1),"locations");
			}
		}
		catch(Exception e)
		{}

	}

	/**
	 * Returns the record at position iIdx split on "|", or null if the store is missing or the
	 * read fails.
	 */
	public static String[] getLocationInfo( int iIdx)
	{

		String[] location = null;

		try
		{
			if(!StoreManager.isRSExists("locations"))
			{
				return location;
			}
			location = DataParser.tokenizer(new String(StoreManager.getRecord(StoreManager.findRecordId(StoreManager.openStore("locations"),iIdx),"locations")),"|");

		}
		catch(Exception e)
		{
			location = null;
		}

		return location;

	}


	/**
	 * Returns all records of the locations store, or null if it does not exist.
	 */
	static Vector getAllLocations()
	{

		Vector vAllLoc = null;
		try
		{
			// If Locations record store does not exist , return null
			if(!StoreManager.isRSExists("locations"))
			{
				return null;
			}

			vAllLoc = StoreManager.getAllRecords("locations");
		}
		catch(Exception e)
		{
			System.out.println("exception in getAllLocations  ");
			e.printStackTrace();
			vAllLoc = null;
		}
		return vAllLoc;
	}


	/**
	 *  Looks up the id of the location matching the postal code,
	 *  or the country name when no postal code is given.
	 */
	public static int getLocPos(String PostalPlus,
            String CountryName,
            String CityName)
	{

		int iRetVal = -1;
		int j		= 0;

		try
		{
		
			String[] strLoc;
			boolean checkpostalplus = true;
			Object[] vAllLoc =null;
			if(PostalPlus == null || PostalPlus.equals(""))
				checkpostalplus=false;
			if(vAllLoc != null)
				//get location pos
				for(j = 0; j < vAllLoc.length; j++,j++)
				{
					strLoc = DataParser.tokenizer((String)vAllLoc[j+1],"|");

					if(strLoc!= null)
					{
						if(PostalPlus != null && PostalPlus.equals(vAllLoc[j]) && checkpostalplus)
							iRetVal = Integer.parseInt(strLoc[0]);

						if(CountryName != null && CountryName.equals(vAllLoc[j]) && !checkpostalplus)
							iRetVal = Integer.parseInt(strLoc[0]);
					}

				}//for j
		}catch(Exception e)
		{}

		return iRetVal;

	}


	/**
	 * When the store does not exist, this value becomes its first record, which is the one
	 * getDefaultLocation later reads.
	 */
	public static void setDefaultLocation(int iLocPos)
	{
		//set the default location
		try
		{
			if(StoreManager.isRSExists("locations"))
			{
				StoreManager.updateRecord(StoreManager.findRecordId(StoreManager.openStore("locations"),1),
								"locations",String.valueOf(iLocPos).getBytes());
			}
			else
			{
				StoreManager.saveRecord("locations", String.valueOf(iLocPos).getBytes());
			}
		}
		catch(Exception e)
		{

		}

	}  // end of setDefaultLocation(int iLocPos)

	
	/**
	 * Reads record 1 as an int and returns -1 if the store is missing or the record is not a
	 * number.
	 */
	public static int getDefaultLocation(){
		int iLocPos = -1;
		try{
			if(!StoreManager.isRSExists("locations"))
				return -1;
			iLocPos =Integer.parseInt(new String(StoreManager.getRecord(StoreManager.findRecordId(StoreManager.openStore("locations"),1),"locations")));
		}
		catch(Exception e){

		}

		return iLocPos;

	}

	/**
	 * Deleting the store first leaves exactly one record, the one getAccuXID reads at position 1.
	 */
	static void storeAccuXID(String strXID)
	{
		try
		{
			if(StoreManager.isRSExists("accuxid"))
				StoreManager.deleteStore("accuxid");
			StoreManager.saveRecord("accuxid",strXID.getBytes());
			
		}
		catch(Exception e)
		{
		}
	}


	/**
	 * Returns null when no XID store exists, which is the only case in which AccuParser saves a
	 * newly received XID.
	 */
	static String getAccuXID()
	{
		String strXID = null;

		try
		{
			if(StoreManager.isRSExists("accuxid"))
				strXID = new String(StoreManager.getRecord(StoreManager.findRecordId(StoreManager.openStore("accuxid"),1),
						"accuxid"));

		}
		catch(Exception e)
		{
			// A failed read gives "" rather than null, so AccuParser will not overwrite the stored
			// XID.
			strXID = "";
		}

		return strXID;
	}

	// TICKER 
	public static String getTickerTxt()
	{
		// Returns null when no ticker text is stored and "" if the read fails.
		String strTxt = null;

		try
		{
			if(StoreManager.isRSExists("tickertxt"))
				strTxt = new String(StoreManager.getRecord(StoreManager.findRecordId(StoreManager.openStore("tickertxt"),1),
						"tickertxt"));

		}
		catch(Exception e)
		{
			strTxt = "";
		}

		return strTxt;
	}
	
	/**
	 * Removes only the text store. The id store remains, so getTickerId then returns the stored id
	 * instead of "-1".
	 */
	public static void expireTicker() {
		try {
			if (StoreManager.isRSExists("tickertxt"))
				StoreManager.deleteStore("tickertxt");
		} catch (Exception e) {
		}
	}

	/**
	 * The id is stored before the text. A null or blank value is skipped and the previous record
	 * for it is kept.
	 */
	public static void storeTicker(String id, String txt) {
		storeTickerId(id);
		storeTickerTxt(txt);
	}

	private static void storeTickerTxt(String strTxt) {
		try {
			if(strTxt==null|| strTxt.trim().length()<1)
				return;
			if (StoreManager.isRSExists("tickertxt"))
				StoreManager.updateRecord( StoreManager.findRecordId(StoreManager
										.openStore("tickertxt"), 1),"tickertxt",strTxt.getBytes() );
			else
				StoreManager.saveRecord("tickertxt", strTxt.getBytes());
		} catch (Exception e) {
		}
	}

	private static void storeTickerId(String id) {
		try {
			if(id==null|| id.trim().length()<1)
				return;
			if (StoreManager.isRSExists("tickerid"))
				StoreManager.updateRecord( StoreManager.findRecordId(StoreManager
										.openStore("tickerid"), 1),"tickerid",id.getBytes() );
			else
				StoreManager.saveRecord("tickerid", id.getBytes());
		} catch (Exception e) {
		}
	}


	/**
	 * Returns "0" when no id is stored or the read fails, and "-1" while ticker text is still
	 * stored.
	 */
	public static String getTickerId() {
		String id = "0";
		try {
			if(!StoreManager.isRSExists("tickerid"))
				return id;
			if(StoreManager.isRSExists("tickertxt"))
				return "-1";
			id = new String(StoreManager.getRecord(StoreManager.findRecordId(StoreManager
										.openStore("tickerid"), 1),
									"tickerid"));
		} catch (Exception e) {
			id = "0";
		}

		return id;
	}
}
