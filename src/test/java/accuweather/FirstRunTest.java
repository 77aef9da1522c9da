package accuweather;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.device.DeviceFactory;
import org.junit.Test;

import com.pelderen.handler.StoreManager;

/** The first start: language, terms, splash and the way to the first location. */
public class FirstRunTest {

	@Before
	public void startOnEmptyStores() throws Exception {
		Phone.start(1);
		Phone.waitFor(1016);
	}

	@Test
	public void firstStartListsTheFiveLanguages() {
		assertEquals("[English, Espanol, Deutsch, Francais, Italiano]", Phone.menu());
	}

	@Test
	public void chosenLanguageIsStoredAndTheMenusReloadInIt() throws Exception {
		Phone.choose("Deutsch");
		Phone.press("Select");
		Phone.waitFor(1001);
		assertEquals(2, AccuRMS.getPreference(5));
		assertEquals("Allgemeine Geschäftsbedingungen", DataUtility.getScreenInfoText(1001)[0]);
		Phone.press("Annehmen");
		Phone.waitFor(1004);
		Phone.release(-7);
		assertEquals(1004, Phone.screen());
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor(1005);
		assertEquals("[Europa, Nordamerika, Südamerika, Asien]", Phone.menu());
	}

	@Test
	public void declineOnTheTermsClosesTheApp() throws Exception {
		Phone.press("Select");
		Phone.waitFor(1001);
		Phone.press("Decline");
		Phone.waitUntil(() -> !Phone.running());
	}

	@Test
	public void acceptStoresItAndTheSplashLeadsToTheRegions() throws Exception {
		Phone.press("Select");
		Phone.waitFor(1001);
		Phone.press("Accept");
		Phone.waitFor(1004);
		assertEquals("1", new String(StoreManager.getRecord(1, "accept")));
		Phone.waitUntil(() -> Phone.shown().getHeight() == DeviceFactory.getDevice().getDeviceDisplay().getFullHeight());
		long shown = System.currentTimeMillis();
		Phone.waitFor(1005);
		assertTrue(System.currentTimeMillis() - shown > 1500);
		assertEquals("[Europe, North America, South America, Asia]", Phone.menu());
	}

	@Test
	public void anUnreadableAcceptRecordLeadsToTheRegionsAndOnTheNextStartToTheTerms() throws Exception {
		Phone.press("Select");
		Phone.waitFor(1001);
		Phone.press("Accept");
		Phone.waitFor(1004);
		assertTrue(StoreManager.deleteStore("accept"));
		RecordStore.openRecordStore("accept", true).closeRecordStore();
		Phone.waitFor(1005);
		Phone.restart(false);
		Phone.waitFor(1001);
		// the failed reads closed the store again
		assertTrue(StoreManager.deleteStore("accept"));
	}

	@Test
	public void secondStartShowsTheSplashInTheChosenLanguage() throws Exception {
		Phone.choose("Deutsch");
		Phone.press("Select");
		Phone.waitFor(1001);
		Phone.press("Annehmen");
		Phone.waitFor(1004);
		Phone.restart(false);
		Phone.waitFor(1004);
		Phone.press("Skip");
		Phone.waitFor(1005);
		assertEquals("[Europa, Nordamerika, Südamerika, Asien]", Phone.menu());
	}
}
