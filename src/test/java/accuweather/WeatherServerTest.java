package accuweather;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.pelderen.form.StatusWidgetForm;
import com.pelderen.form.WidgetForm;
import com.pelderen.holder.MenuHolder;
import com.pelderen.widget.Cell;
import com.pelderen.widget.Menu;
import com.sun.net.httpserver.HttpServer;

/** Adding locations, home, the forecasts and the errors, against the stub weather server. */
public class WeatherServerTest {

	private HttpServer server;

	@Before
	public void startOnTheRegions() throws Exception {
		server = Phone.startWithServer();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void addingTheFirstLocationOpensHome() {
		Phone.choose("Europe");
		Phone.press("Select");
		Phone.waitFor(3002);
		assertEquals("[Germany, France, Italy]", Phone.menu());
		Phone.choose("Germany");
		Phone.press("Select");
		Phone.waitFor(3003);
		assertEquals("[Berlin, Munich]", Phone.menu());
		Phone.press("Back");
		Phone.waitFor(3002);
		assertEquals("[Germany, France, Italy]", Phone.menu());
		Phone.choose("Germany");
		Phone.press("Select");
		Phone.waitFor(3003);
		Phone.choose("Munich");
		Phone.press("Select");
		Phone.waitFor(1006);
		assertTrue(Phone.text(), Phone.text().startsWith("Munich, Germany: add this location"));
		Phone.press("OK");
		Phone.waitFor(1000);
		assertEquals(1, LocationManager.getNoOfLocation());
		assertEquals("EU-DE-MUC", AccuController.locations.region_code);
	}

	@Test
	public void secondLocationEndsOnTheListAndADuplicateIsRefused() {
		Phone.addLocation("Europe", "France", "Paris");
		Phone.waitFor(1000);
		Phone.choose("Locations");
		Phone.press("Select");
		Phone.waitFor(1013);
		Phone.press("Add");
		Phone.waitFor(1005);
		Phone.addLocation("Asia", "Japan", "Tokyo");
		Phone.waitFor(1013);
		assertEquals("[*Tokyo, Japan, Paris, France]", Phone.menu());
		Phone.press("Add");
		Phone.waitFor(1005);
		Phone.addLocation("Europe", "France", "Paris");
		Phone.waitFor(1007);
		assertEquals("Paris, France is already in your location list.\n", Phone.text());
		assertEquals(2, LocationManager.getNoOfLocation());
	}

	@Test
	public void homeShowsItsMenuTheTickerAndTheXidGoesBack() {
		Phone.addLocation("North America", "Canada", "Toronto");
		Phone.waitFor(1000);
		assertEquals("[Current conditions, 3-day forecast, Temperature map, Precipitation map, Wind map, UV map, Satellite, "
				+ "Hurricanes, Upgrade, Locations, Preferences, Help, Exit]", Phone.menu());
		Cell ticker = (Cell) Phone.field(WidgetForm.class, "ticker");
		assertTrue(ticker.label, ticker.label.contains("Weather news for"));
		String xid = AccuRMS.getAccuXID();
		assertTrue(xid, xid.startsWith("XID100-"));
		assertTrue(PreferencesManager.getPrefParameters().contains("&accu_xid=" + xid + "&"));
		Phone.choose("Current conditions");
		Phone.press("Select");
		Phone.waitFor(3010);
		assertEquals(xid, AccuRMS.getAccuXID());
	}

	@Test
	public void currentConditionsInTheChosenUnitsAndDateFormat() {
		Phone.addLocation("Europe", "Italy", "Rome");
		Phone.waitFor(1000);
		new PreferencesManager().setPreferences(1, 1);
		new PreferencesManager().setPreferences(4, 1);
		Phone.choose("Current conditions");
		Phone.press("Select");
		Phone.waitFor(3010);
		FCastDataHolder shown = AccuController.controller.fcHolder;
		assertEquals("Rome, Italy", shown.header1[0]);
		assertTrue(shown.header2[0], shown.header2[0].matches("(0[1-9]|1[0-2])/[0-3]\\d/20\\d\\d"));
		assertTrue(shown.bdyText[0], shown.bdyText[0].contains("Temperature: ") && shown.bdyText[0].contains("°F"));
		assertNotNull(shown.icon[0]);
		assertTrue(Phone.shown() instanceof WeatherForecastForm);
	}

	@Test(timeout = 120000)
	public void aLongPlaceWrapsOverThreeLinesAboveTheDate() throws Exception {
		Phone.addLocation("Europe", "Germany", "Munich");
		Phone.waitFor(1000);
		new PreferencesManager().setPreferences(5, 4);
		Phone.open("Current conditions", 3010);
		assertEquals("Monaco di Baviera, Germania", AccuController.controller.fcHolder.header1[0]);
		WeatherForecastForm form = (WeatherForecastForm) Phone.shown();
		Font font = (Font) Phone.field(form, "titleFnt");
		int lines = ((Vector<?>) Phone.field(form, "splitLoc")).size();
		assertEquals(3, lines);
		// the date row right of the icon and below the third line holds text, not only the background
		Image shot = Image.createImage(form.getWidth(), form.getHeight());
		form.paint(shot.getGraphics());
		int x = ((Image) Phone.field(form, "weaImg")).getWidth() + 3, width = form.getWidth() - x;
		int[] row = new int[width * font.getHeight()];
		shot.getRGB(row, 0, width, x, ((Image) Phone.field(form, "header")).getHeight() + font.getHeight() * lines, width,
				font.getHeight());
		assertTrue(java.util.Arrays.stream(row).distinct().count() > 1);
		// a short word keeps its own line before a word wider than the line, whose pieces fit
		int max = font.stringWidth("Monaco di ");
		Vector<?> split = form.splitText("di MONACODIBAVIERAGERMANIA", max);
		assertEquals("di ", split.elementAt(0));
		for (Object piece : split)
			assertTrue(piece + " is wider than " + max, font.stringWidth((String) piece) <= max);
		// a word exactly as wide as the line fills it
		assertEquals("[Monaco ]", form.splitText("Monaco", font.stringWidth("Monaco ")).toString());
		// its row in the location list scrolls, and each key stops that ticker's timer for good
		Phone.key(-11);
		Phone.waitFor(1000);
		Phone.open("Locations", 1013);
		long timers = timerThreads();
		for (int i = 0; i < 5; i++) {
			Phone.gameKey(Canvas.DOWN);
			Phone.waitUntil(() -> Menu.TICKER_STATUS == Menu.TICKER_RUNNING);
		}
		Thread.sleep(500);
		long after = timerThreads();
		assertTrue(after + " timer threads", after <= timers);
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer")).count();
	}

	@Test
	public void threeDayForecastPagesWithLeftAndRight() {
		Phone.addLocation("South America", "Brazil", "Rio de Janeiro");
		Phone.waitFor(1000);
		Phone.choose("3-day forecast");
		Phone.press("Select");
		Phone.waitFor(3011);
		String[] days = AccuController.controller.fcHolder.header2;
		assertEquals(3, days.length);
		WeatherForecastForm form = (WeatherForecastForm) Phone.shown();
		assertEquals(days[0], Phone.field(form, "dayDate"));
		Phone.gameKey(Canvas.RIGHT);
		assertEquals(days[1], Phone.field(form, "dayDate"));
		Phone.gameKey(Canvas.LEFT);
		Phone.gameKey(Canvas.LEFT);
		assertEquals(days[2], Phone.field(form, "dayDate"));
	}

	@Test
	public void aRequestWithoutDataShowsTheServersTextAndOkGoesHome() {
		Phone.press("Home");
		Phone.waitFor(1000);
		Phone.choose("Current conditions");
		Phone.press("Select");
		Phone.waitFor(2099);
		assertTrue(Phone.text(), Phone.text().startsWith("There is no weather data for this request."));
		Phone.press("OK");
		Phone.waitFor(1000);
	}

	@Test
	public void aRequestWithoutDataStillSendsThePreferences() throws Exception {
		try (ServerSocket capture = new ServerSocket(0)) {
			AccuweatherMain.SERVER_URL = "http://127.0.0.1:" + capture.getLocalPort() + "/weather?";
			AccuController.controller.prepareHTTPRequest(3010, null);
			try (Socket request = capture.accept()) {
				DataInputStream in = new DataInputStream(request.getInputStream());
				while (!in.readLine().isEmpty())
					; // the headers
				assertEquals(PreferencesManager.getPrefParameters(), in.readUTF());
			}
		}
		Phone.waitFor(1003);
	}

	@Test
	public void eachForecastRecordKeepsItsOwnDataAndAShortMenuRecordGetsDefaults() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream answer = new DataOutputStream(bytes);
		answer.writeUTF("");
		answer.writeUTF("");
		answer.writeUTF("");
		answer.writeInt(3);
		answer.writeUTF("3002#1#1#Countries#3002");
		answer.writeUTF("3001#Germany");
		for (String[] record : new String[][] { { "3010#10#1#Now#3010", "Rome, Italy" }, { "3011#13#1#Days#3011", "Paris, France" } }) {
			answer.writeUTF(record[0]);
			answer.writeUTF(record[1]);
			answer.writeUTF(record[1]);
			answer.writeUTF("18/12/2026");
			answer.writeUTF("Sunny");
			answer.writeInt(0);
		}
		Vector<?> holders = AccuParser.getInstance().parseData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		MenuHolder menu = (MenuHolder) holders.elementAt(0);
		assertEquals("Germany", menu.name[0]);
		assertEquals("", menu.sData[0]);
		assertEquals("Rome, Italy", ((FCastDataHolder) holders.elementAt(1)).header1[0]);
		assertEquals("Paris, France", ((FCastDataHolder) holders.elementAt(2)).header1[0]);
	}

	@Test
	public void noServerShowsTheCommunicationError() throws Exception {
		Phone.addLocation("Europe", "Germany", "Berlin");
		Phone.waitFor(1000);
		server.stop(0);
		Phone.choose("Current conditions");
		Phone.press("Select");
		Phone.waitFor(1003);
		assertTrue(Phone.text(), Phone.text().startsWith("Communication error"));
		Phone.press("OK");
		Phone.waitFor(1000);
	}

	@Test
	public void cancelStopsARequestThatHangs() throws Exception {
		Phone.addLocation("Europe", "Germany", "Berlin");
		Phone.waitFor(1000);
		try (ServerSocket silent = new ServerSocket(0)) {
			AccuweatherMain.SERVER_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/weather?";
			Phone.choose("Current conditions");
			Phone.press("Select");
			try (Socket hanging = silent.accept()) {
				Phone.waitUntil(() -> Phone.shown() == StatusWidgetForm.instance);
				Phone.press("Cancel");
				Phone.waitFor(1000);
				assertTrue(com.pelderen.handler.HttpHandler.close);
			}
		}
	}
}
