package accuweather;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.pelderen.holder.MenuHolder;
import com.pelderen.widget.ImageWidget;
import com.sun.net.httpserver.HttpServer;

/** The maps with the app's own keys, the days list, the satellite animation and the storms. */
public class MapsTest {

	private HttpServer server;

	@Before
	public void startAtHome() throws Exception {
		server = Phone.startWithServer();
		Phone.addLocation("Europe", "Germany", "Berlin");
		Phone.waitFor(1000);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static ImageWidget image() {
		return ImageWidgetForm.instance.imaWdg;
	}

	@Test
	public void aMapGetsTheBundledKeyAndTheKeysToggleAndPan() throws Exception {
		Phone.open("Temperature map", 3025);
		assertEquals(100, image().keyImg.getHeight()); // tempc.png
		assertFalse(ImageWidget.keyFlag);
		Phone.press("Key");
		assertTrue(ImageWidget.keyFlag);
		Phone.key(Canvas.KEY_STAR);
		assertFalse(ImageWidget.keyFlag);
		boolean overlay = image().overLayFlag;
		Phone.key(Canvas.KEY_POUND);
		assertEquals(!overlay, image().overLayFlag);
		int x = (Integer) Phone.field(image(), "imgXpos");
		Phone.gameKey(Canvas.RIGHT);
		assertTrue((Integer) Phone.field(image(), "imgXpos") > x);
	}

	@Test
	public void eachMapTakesTheKeyOfItsKindInTheUsersUnits() throws Exception {
		PreferencesManager preferences = new PreferencesManager();
		preferences.setPreferences(1, 1);
		preferences.setPreferences(2, 2);
		preferences.setPreferences(3, 1);
		String[][] maps = { { "Temperature map", "3025", "101" }, { "Precipitation map", "3027", "102" },
				{ "Wind map", "3028", "106" }, { "UV map", "3029", "107" } };
		for (String[] map : maps) {
			Phone.open(map[0], Integer.parseInt(map[1]));
			assertEquals(map[0], Integer.parseInt(map[2]), image().keyImg.getHeight());
			Phone.press("Home");
			Phone.waitFor(1000);
		}
	}

	@Test
	public void daysListFetchesTheChosenDaysMapAndBackReturnsToTheMap() throws Exception {
		Phone.open("Temperature map", 3025);
		Phone.press("Days");
		Phone.waitFor(1024);
		String[] days = ((String) Phone.menu()).replaceAll("[\\[\\]]", "").split(", ");
		assertEquals(6, days.length);
		Phone.press("Back");
		Phone.waitFor(3025);
		Phone.press("Days");
		Phone.waitFor(1024);
		Phone.choose(days[3]);
		Phone.press("Select");
		Phone.waitFor(3026);
		assertEquals(100, image().keyImg.getHeight()); // tempc.png for a low temperature map too
	}

	@Test
	public void satellitePlaysTheFramesWithTheStillsFrameAndStopLeaves() throws Exception {
		Phone.open("Satellite", 3021);
		assertEquals(1, image().imgArr.length);
		javax.microedition.lcdui.Image still = image().imgArr[0];
		Phone.press("Play");
		Phone.waitUntil(() -> Phone.command("Stop") != null);
		assertEquals(4, image().imgArr.length);
		assertSame(still, image().imgArr[3]);
		Phone.press("Stop");
		Phone.waitFor(1000);
	}

	@Test
	public void hurricaneListAndGoHandsTheUrlOnAndCloses() throws Exception {
		Phone.open("Hurricanes", 3030);
		assertEquals(3, ((String) Phone.menu()).split(",").length);
		MenuHolder commands = AccuController.controller.popupHolder;
		assertTrue(commands.sData[commands.getPosition("go")].startsWith("http://127.0.0.1:"));
		Phone.press("Go");
		Phone.waitUntil(() -> !Phone.running());
		Phone.waitUntil(() -> Phone.platformRequests.contains(commands.sData[commands.getPosition("go")]));
	}
}
