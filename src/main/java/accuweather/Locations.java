/*
 * Plain holder for a location's region code and its city and country names in each language, plus
 * default, favourite and search fields, all public and unchecked.
 */
package accuweather;

// Vector for each location object class

class Locations {
	 
	public String	region_code;
	public String	city;
	public String	country;
	public boolean	isDefault;
	public String	favCity;
	public String srch_city;
	public String srch_country;

	// regional language names
	public String city_sp;
	public String country_sp;
	public String city_de;
	public String country_de;
	public String city_fr;
	public String country_fr;
	public String city_it;
	public String country_it;
	
}
