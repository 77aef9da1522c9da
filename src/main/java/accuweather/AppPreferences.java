package accuweather;

/**
 * This class will have the all the APP settings (User preferences) info
 *
 */
class AppPreferences
{

	//Temperature
	public int    tempPref;
		
	//Wind Speed
	public int   windPref;

	public int   otherPref;

		
	//Date Format	
	public int   datePref;
	
	//tic_msg	
	public String  tic_msg_id;
	
	//Language
	public int   langPref;

}  //class AppPreferences
