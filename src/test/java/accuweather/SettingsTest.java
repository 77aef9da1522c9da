package accuweather;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.pelderen.form.GenericWidgetForm;
import com.pelderen.form.WidgetForm;
import com.pelderen.widget.RadioWidget;
import com.sun.net.httpserver.HttpServer;

/** Saved locations, preferences, help, upgrade, exit, back keys, pause and resume. */
public class SettingsTest {

	private HttpServer server;

	@Before
	public void startAtHome() throws Exception {
		server = Phone.startWithServer();
		Phone.addLocation("Europe", "France", "Paris");
		Phone.waitFor(1000);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static RadioWidget radio() {
		return (RadioWidget) GenericWidgetForm.instance.widgetArray.elementAt(0);
	}

	/** Opens a radio setting of 1009, checks it shows the stored value, moves down once, saves. */
	private static void change(String setting, int screen, int stored) {
		Phone.open(setting, screen);
		assertEquals(setting, stored, radio().selIndex);
		Phone.gameKey(Canvas.DOWN);
		Phone.press("Save");
		Phone.waitFor(1009);
	}

	@Test
	public void eachRadioShowsTheStoredValueAndSaveStoresIt() {
		Phone.open("Preferences", 1009);
		change("Temperature", 1020, 0);
		change("Wind", 1026, 0);
		change("Wind", 1026, 1);
		change("Units", 1017, 0);
		change("Date format", 1018, 0);
		change("Ticker", 1025, 0);
		assertEquals(1, AccuRMS.getPreference(6));
		String request = PreferencesManager.getPrefParameters();
		for (String value : new String[] { "&temp_units=1&", "&wind_units=2&", "&other_units=1&", "&dtfrmt=1&" })
			assertTrue(request, request.contains(value));
		Phone.press("Home");
		Phone.waitFor(1000);
		assertNull(Phone.field(WidgetForm.class, "ticker"));
		Phone.open("Preferences", 1009);
		change("Ticker", 1025, 1);
		Phone.press("Home");
		Phone.waitFor(1000);
		assertNotNull(Phone.field(WidgetForm.class, "ticker"));
	}

	@Test
	public void languageSaveReturnsToPreferencesInTheNewLanguage() {
		Phone.open("Preferences", 1009);
		Phone.open("Language", 1015);
		assertEquals("[English, Espanol, Deutsch, Francais, Italiano]", java.util.Arrays.toString(radio().options));
		for (int i = 0; i < 4; i++)
			Phone.gameKey(Canvas.DOWN);
		Phone.press("Save");
		Phone.waitFor(1009);
		assertEquals("[Lingua, Temperatura, Vento, Unità, Formato data, Ticker, Luoghi]", Phone.menu());
		assertTrue(PreferencesManager.getPrefParameters().contains("&lang_id=4&"));
		Phone.press("Inizio");
		Phone.waitFor(1000);
		Phone.choose("Condizioni attuali");
		Phone.press("Scegli");
		Phone.waitFor(3010);
		assertEquals("Parigi, Francia", AccuController.controller.fcHolder.header1[0]);
	}

	@Test
	public void preferencesStillLoadAfterTheTickerIsSavedAndTheAppStartsAgain() throws Exception {
		Phone.open("Preferences", 1009);
		change("Temperature", 1020, 0);
		change("Ticker", 1025, 0);
		Phone.restart(false);
		Phone.waitFor(1004);
		Phone.press("Skip");
		Phone.waitFor(1000);
		assertEquals(1, AccuController.preferences.tempPref);
	}

	@Test
	public void locationListMarksTheDefaultAndSetLocationChangesIt() {
		Phone.open("Locations", 1013);
		Phone.press("Add");
		Phone.waitFor(1005);
		Phone.addLocation("Asia", "Japan", "Tokyo");
		Phone.waitFor(1013);
		assertEquals("[*Tokyo, Japan, Paris, France]", Phone.menu());
		Phone.choose("Paris, France");
		Phone.press("Set location");
		Phone.waitUntil(() -> Phone.menu().equals("[*Paris, France, Tokyo, Japan]"));
		Phone.waitFor(1013);
		Phone.press("Back");
		Phone.waitFor(1000);
		Phone.open("Current conditions", 3010);
		assertEquals("Paris, France", AccuController.controller.fcHolder.header1[0]);
	}

	@Test
	public void deleteAsksFirstAndTheDefaultCannotGo() {
		Phone.open("Locations", 1013);
		Phone.press("Add");
		Phone.waitFor(1005);
		Phone.addLocation("Asia", "India", "Delhi");
		Phone.waitFor(1013);
		Phone.press("Delete");
		Phone.waitFor(1003);
		assertTrue(Phone.text(), Phone.text().startsWith("You cannot delete your default location."));
		Phone.press("OK");
		Phone.waitFor(1013);
		Phone.choose("Paris, France");
		Phone.press("Delete");
		Phone.waitFor(1062);
		Phone.press("No");
		Phone.waitFor(1013);
		assertEquals("[*Delhi, India, Paris, France]", Phone.menu());
		Phone.choose("Paris, France");
		Phone.key(-8);
		Phone.waitFor(1062);
		Phone.press("Yes");
		Phone.waitFor(1013);
		assertEquals("[*Delhi, India]", Phone.menu());
		assertEquals(1, LocationManager.getNoOfLocation());
	}

	@Test
	public void addIsRefusedOnceTenAreStored() {
		for (int i = 2; i <= 10; i++)
			AccuRMS.addLocation("EU-FR-P" + i, "France", "Paris " + i, "Francia", "París", "Frankreich", "Paris", "France", "Paris", "Francia", "Parigi");
		Phone.open("Locations", 1013);
		Phone.press("Add");
		Phone.waitFor(1003);
		assertTrue(Phone.text(), Phone.text().startsWith("You have exceeded the location list limit."));
		Phone.press("OK");
		Phone.waitFor(1013);
	}

	@Test
	public void helpAndItsTwoTexts() {
		AccuController.controller.commandAction(new Command("Help", Command.HELP, 1), Phone.shown());
		Phone.waitFor(1055);
		Phone.press("Back");
		Phone.waitFor(1000);
		Phone.open("Help", 1055);
		Phone.open("Using the application", 1060);
		assertTrue(Phone.text().startsWith("Choose a forecast or a map"));
		Phone.press("Back");
		Phone.waitFor(1055);
		Phone.open("Setting preferences", 1061);
		assertTrue(Phone.text().startsWith("Under Preferences"));
		Phone.press("Home");
		Phone.waitFor(1000);
	}

	@Test
	public void upgradePagesShowTheirPictureOverTheTextAndPurchaseHandsTheUrlOn() {
		Phone.open("Upgrade", 1070);
		String[] pages = { "Satellite", "Maps", "Hourly", "10-day" };
		int[] ids = { 1071, 1010, 1072, 1073 };
		for (int i = 0; i < pages.length; i++) {
			Phone.open(pages[i], ids[i]);
			assertSame(UpgradeForm.instance, Phone.shown());
			assertNotNull(Phone.field(UpgradeForm.instance, "img"));
			assertEquals(DataUtility.getScreenInfoText(ids[i])[1] + "\n", Phone.field(UpgradeForm.instance, "text"));
			Phone.press("Back");
			Phone.waitFor(1070);
		}
		UpgradeForm.instance.setText("Soon.");
		assertEquals("Soon.", UpgradeForm.instance.sVec.elementAt(0));
		Phone.open("Satellite", 1071);
		Phone.release(-7);
		assertEquals(1071, Phone.screen());
		Phone.gameKey(Canvas.DOWN);
		assertEquals(-40, UpgradeForm.changePos);
		Phone.waitUntil(() -> (Integer) Phone.field(UpgradeForm.instance, "imgYpos") < (Integer) Phone.field(UpgradeForm.instance, "headerportion"));
		Phone.gameKey(Canvas.UP);
		assertEquals(0, UpgradeForm.changePos);
		Phone.press("Back");
		Phone.waitFor(1070);
		Phone.open("Purchase", 1074);
		Phone.press("Purchase");
		Phone.waitUntil(() -> Phone.platformRequests.contains(AccuweatherMain.purchase_url));
		assertTrue(Phone.running());
	}

	@Test
	public void exitOnHomeClosesTheApp() {
		Phone.press("Exit");
		Phone.waitUntil(() -> !Phone.running());
	}

	@Test
	public void deviceBackKeyOnForecastAndUpgradePages() {
		Phone.open("Current conditions", 3010);
		Phone.key(-11);
		Phone.waitFor(1000);
		Phone.open("Upgrade", 1070);
		Phone.open("Satellite", 1071);
		Phone.key(-11);
		Phone.waitFor(1070);
	}

	@Test
	public void pauseAndResumeShowTheSameScreenAgain() throws Exception {
		Phone.open("Preferences", 1009);
		MIDletBridge.getMIDletAccess(AccuweatherMain.instance).pauseApp();
		MIDletBridge.getMIDletAccess(AccuweatherMain.instance).startApp();
		Phone.waitFor(1009);
		Phone.press("Home");
		Phone.waitFor(1000);
		Phone.open("3-day forecast", 3011);
		MIDletBridge.getMIDletAccess(AccuweatherMain.instance).pauseApp();
		MIDletBridge.getMIDletAccess(AccuweatherMain.instance).startApp();
		Phone.waitFor(3011);
		assertEquals(3, ((String[]) Phone.field(Phone.shown(), "textArr")).length);
	}
}
