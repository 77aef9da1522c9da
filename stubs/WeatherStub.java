/*
 * Stand-in for the weather server, which cannot be had: a small working HTTP server on 127.0.0.1
 * that answers the MIDlet's requests in the binary format AccuParser reads, computed from the
 * request and from its own small table of places. Start it with
 *   java stubs/WeatherStub.java [port]        (8765 by default, the port the JAD names)
 * The tests start it in their own JVM through WeatherStub.start(0).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class WeatherStub {

	// ---- the table: regions, countries, cities; names in English, Spanish, German, French, Italian

	static final String[][] COUNTRIES = {
		{ "EU", "DE", "Germany", "Alemania", "Deutschland", "Allemagne", "Germania" },
		{ "EU", "FR", "France", "Francia", "Frankreich", "France", "Francia" },
		{ "EU", "IT", "Italy", "Italia", "Italien", "Italie", "Italia" },
		{ "NA", "US", "United States", "Estados Unidos", "Vereinigte Staaten", "Etats-Unis", "Stati Uniti" },
		{ "NA", "CA", "Canada", "Canadá", "Kanada", "Canada", "Canada" },
		{ "SA", "BR", "Brazil", "Brasil", "Brasilien", "Brésil", "Brasile" },
		{ "SA", "AR", "Argentina", "Argentina", "Argentinien", "Argentine", "Argentina" },
		{ "AS", "JP", "Japan", "Japón", "Japan", "Japon", "Giappone" },
		{ "AS", "IN", "India", "India", "Indien", "Inde", "India" },
	};

	static final String[][] CITIES = {
		{ "DE", "BER", "Berlin", "Berlín", "Berlin", "Berlin", "Berlino" },
		{ "DE", "MUC", "Munich", "Múnich", "München", "Munich", "Monaco di Baviera" },
		{ "FR", "PAR", "Paris", "París", "Paris", "Paris", "Parigi" },
		{ "FR", "LYS", "Lyon", "Lyon", "Lyon", "Lyon", "Lione" },
		{ "IT", "ROM", "Rome", "Roma", "Rom", "Rome", "Roma" },
		{ "IT", "MIL", "Milan", "Milán", "Mailand", "Milan", "Milano" },
		{ "US", "NYC", "New York", "Nueva York", "New York", "New York", "New York" },
		{ "US", "LAX", "Los Angeles", "Los Ángeles", "Los Angeles", "Los Angeles", "Los Angeles" },
		{ "CA", "YTO", "Toronto", "Toronto", "Toronto", "Toronto", "Toronto" },
		{ "BR", "RIO", "Rio de Janeiro", "Río de Janeiro", "Rio de Janeiro", "Rio de Janeiro", "Rio de Janeiro" },
		{ "AR", "BUE", "Buenos Aires", "Buenos Aires", "Buenos Aires", "Buenos Aires", "Buenos Aires" },
		{ "JP", "TYO", "Tokyo", "Tokio", "Tokio", "Tokyo", "Tokyo" },
		{ "IN", "DEL", "Delhi", "Delhi", "Delhi", "Delhi", "Delhi" },
	};

	/** Mean temperature in Celsius by region, the base of the computed weather. */
	static final Map<String, Integer> CLIMATE = Map.of("EU", 8, "NA", 5, "SA", 24, "AS", 14);

	static final String[] STORMS = { "Alma", "Bruno", "Celia" };

	// ---- words in the five languages (lang_id 0 to 4)

	static final Map<String, String[]> WORDS = new HashMap<>();
	static {
		w("Select", "Select", "Elegir", "Auswählen", "Choisir", "Scegli");
		w("Back", "Back", "Volver", "Zurück", "Précédent", "Torna");
		w("Home", "Home", "Inicio", "Startseite", "Menu principal", "Inizio");
		w("OK", "OK", "OK", "OK", "OK", "OK");
		w("Days", "Days", "Días", "Tage", "Jours", "Giorni");
		w("Play", "Play", "Animar", "Abspielen", "Animation", "Play");
		w("Stop", "Stop", "Parar", "Stop", "Arrêter", "Stop");
		w("Go", "Go", "Ir", "Gehen zu", "Aller", "Vai");
		w("Countries", "Countries", "Países", "Länder", "Pays", "Paesi");
		w("Cities", "Cities", "Ciudades", "Städte", "Villes", "Città");
		w("Current", "Current conditions", "Condiciones actuales", "Aktuelles Wetter", "Conditions actuelles", "Condizioni attuali");
		w("3day", "3-day forecast", "Pronóstico de 3 días", "3-Tage-Vorhersage", "Prévisions sur 3 jours", "Previsioni a 3 giorni");
		w("NoData", "No data", "Sin datos", "Keine Daten", "Pas de données", "Nessun dato");
		w("NoLocation", "There is no weather data for this request. Please add a location first.",
				"No hay datos del tiempo para esta solicitud. Por favor agregue primero una localidad.",
				"Für diese Anfrage gibt es keine Wetterdaten. Bitte fügen Sie zuerst einen Ort hinzu.",
				"Il n'y a pas de données météo pour cette demande. Ajoutez d'abord un emplacement.",
				"Non ci sono dati meteo per questa richiesta. Per favore, aggiungi prima un luogo.");
		w("Ticker", "Weather news for", "Noticias del tiempo para", "Wetternachrichten für", "Nouvelles météo pour", "Notizie meteo per");
		w("Sunny", "Sunny", "Soleado", "Sonnig", "Ensoleillé", "Soleggiato");
		w("Cloudy", "Cloudy", "Nublado", "Bewölkt", "Nuageux", "Nuvoloso");
		w("Rain", "Rain", "Lluvia", "Regen", "Pluie", "Pioggia");
		w("Snow", "Snow", "Nieve", "Schnee", "Neige", "Neve");
		w("Temp", "Temperature", "Temperatura", "Temperatur", "Température", "Temperatura");
		w("Wind", "Wind", "Viento", "Wind", "Vent", "Vento");
		w("Precip", "Precipitation", "Precipitación", "Niederschlag", "Précipitations", "Precipitazioni");
		w("High", "High", "Máx", "Max", "Max", "Max");
		w("Low", "Low", "Mín", "Min", "Min", "Min");
		w("Tonight", "night", "noche", "Nacht", "nuit", "notte");
		w("3025", "Temperature map", "Mapa de temperatura", "Temperaturkarte", "Carte des températures", "Mappa delle temperature");
		w("3026", "Low temperature map", "Mapa de temperatura mínima", "Tiefsttemperaturkarte", "Carte des minimales", "Mappa delle minime");
		w("3027", "Precipitation map", "Mapa de precipitación", "Niederschlagskarte", "Carte des précipitations", "Mappa delle precipitazioni");
		w("3028", "Wind map", "Mapa de viento", "Windkarte", "Carte des vents", "Mappa dei venti");
		w("3029", "UV map", "Mapa UV", "UV-Karte", "Carte UV", "Mappa UV");
		w("Satellite", "Satellite", "Satélite", "Satellit", "Satellite", "Satellite");
		w("Hurricanes", "Hurricanes", "Huracanes", "Hurrikane", "Ouragans", "Uragani");
		w("Storms", "Active storms in the region of", "Tormentas activas en la región de", "Aktive Stürme in der Region",
				"Tempêtes actives dans la région de", "Tempeste attive nella regione di");
	}

	static void w(String key, String... words) {
		WORDS.put(key, words);
	}

	static String word(String key, int lang) {
		return WORDS.get(key)[lang];
	}

	static final AtomicInteger XIDS = new AtomicInteger();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/weather", WeatherStub::weather);
		server.createContext("/", WeatherStub::page);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("weather stub on http://127.0.0.1:" + server.getAddress().getPort() + "/weather");
	}

	/** The purchase and storm pages that the app hands to platformRequest. */
	static void page(HttpExchange ex) throws IOException {
		String html = "<html><body><h1>Weather</h1><p>" + ex.getRequestURI() + "</p></body></html>";
		send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static void weather(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		if ("POST".equals(ex.getRequestMethod())) {
			String query = new DataInputStream(ex.getRequestBody()).readUTF();
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		send(ex, "application/octet-stream", new Answer(q, "http://" + host).bytes());
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** One answer: the XID, the ticker, then the records the request calls for. */
	static class Answer {
		final Map<String, String> q;
		final String base;
		final int lang;
		final String[] city;
		final List<byte[]> records = new ArrayList<>();
		int screen;

		Answer(Map<String, String> q, String base) {
			this.q = q;
			this.base = base;
			this.lang = Math.max(0, Math.min(4, number("lang_id", 0)));
			this.city = cityOf(q.get("region_code"));
		}

		int number(String key, int otherwise) {
			try {
				return Integer.parseInt(q.get(key));
			} catch (RuntimeException e) {
				return otherwise;
			}
		}

		byte[] bytes() throws IOException {
			String type = q.getOrDefault("data_type", "");
			switch (type) {
				case "3000": countries(); break;
				case "3001": cities(); break;
				case "3010": forecast(3010, 10, 1); break;
				case "3011": forecast(3011, 13, 3); break;
				case "3025": case "3026": case "3027": case "3028": case "3029": map(Integer.parseInt(type)); break;
				case "1071": satellite(); break;
				case "3021": animation(); break;
				case "3030": hurricanes(); break;
				default: noData();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			String xid = q.get("accu_xid");
			out.writeUTF(xid == null || xid.isEmpty() || xid.equals("null") ? "XID" + q.get("dev_id") + "-" + XIDS.incrementAndGet() : xid);
			String place = city == null ? "" : city[2 + lang];
			out.writeUTF(String.valueOf(LocalDate.now().getDayOfYear()));
			out.writeUTF(word("Ticker", lang) + " " + (place.isEmpty() ? "" : place + ": ") + LocalDate.now().format(dates()));
			out.writeInt(records.size());
			for (byte[] r : records)
				out.write(r);
			return bos.toByteArray();
		}

		DateTimeFormatter dates() {
			return DateTimeFormatter.ofPattern(number("dtfrmt", 0) == 1 ? "MM/dd/yyyy" : "dd/MM/yyyy");
		}

		// ---- records

		DataOutputStream record(int source, int acid, int count, String title) throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream() {
				public void close() {
					records.add(toByteArray());
				}
			};
			DataOutputStream out = new DataOutputStream(bos);
			out.writeUTF(source + "#" + acid + "#" + count + "#" + title + "#" + screen);
			return out;
		}

		void menu(int source, int acid, String title, List<String> items) throws IOException {
			try (DataOutputStream out = record(source, acid, items.size(), title)) {
				for (String item : items)
					out.writeUTF(item);
			}
		}

		/** The soft keys of the screen: Back is MIDP's BACK type, the others SCREEN or OK. */
		void commands(int source, String... commands) throws IOException {
			List<String> items = new ArrayList<>();
			for (String c : commands) {
				int bar = c.indexOf('|');
				String label = bar < 0 ? c : c.substring(0, bar);
				String data = bar < 0 ? "" : c.substring(bar + 1);
				int type = label.equals("Back") ? 2 : label.equals("Select") || label.equals("OK") ? 4 : 1;
				items.add(type + "#" + word(label, lang) + "#0#" + data);
			}
			menu(source, 4, "", items);
		}

		void countries() throws IOException {
			screen = 3002;
			List<String> items = new ArrayList<>();
			for (String[] c : COUNTRIES)
				if (c[0].equals(q.get("region_id")))
					items.add("3001#" + c[2 + lang] + "#1#country_id=" + c[1]);
			menu(3000, 1, word("Countries", lang), items);
			commands(3000, "Select", "Back", "Home");
		}

		void cities() throws IOException {
			screen = 3003;
			List<String> items = new ArrayList<>();
			for (String[] country : COUNTRIES)
				for (String[] c : CITIES)
					if (country[1].equals(q.get("country_id")) && c[0].equals(country[1])) {
						StringBuilder location = new StringBuilder(country[0] + "-" + country[1] + "-" + c[1]);
						for (int l = 0; l < 5; l++)
							location.append('|').append(country[2 + l]).append('|').append(c[2 + l]);
						items.add("1006#" + c[2 + lang] + "#6#" + location);
					}
			menu(3001, 1, word("Cities", lang), items);
			commands(3001, "Select", "Back", "Home");
		}

		void noData() throws IOException {
			screen = 2099;
			try (DataOutputStream out = record(2099, 2, 1, word("NoData", lang))) {
				out.writeUTF(word("NoLocation", lang));
			}
			commands(2099, "OK");
		}

		// ---- the weather, computed from the place and the day

		int seed(int day) {
			return Math.abs((city[1] + LocalDate.now().plusDays(day)).hashCode());
		}

		int celsius(int day) {
			return CLIMATE.get(city[0].substring(0, 2)) + seed(day) % 15 - 5;
		}

		String sky(int day) {
			int t = celsius(day);
			String[] skies = { "Sunny", "Cloudy", "Rain" };
			return t < 1 && seed(day) % 2 == 0 ? "Snow" : skies[seed(day) % 3];
		}

		String temperature(int celsius) {
			return number("temp_units", 0) == 1 ? Math.round(celsius * 9 / 5.0 + 32) + "°F" : celsius + "°C";
		}

		String wind(int kmh) {
			switch (number("wind_units", 0)) {
				case 1: return Math.round(kmh / 1.609) + " mph";
				case 2: return Math.round(kmh / 3.6) + " m/s";
				default: return kmh + " km/h";
			}
		}

		String precipitation(int mm) {
			return number("other_units", 0) == 1 ? String.format("%.2f in", mm / 25.4) : mm + " mm";
		}

		void forecast(int type, int acid, int days) throws IOException {
			if (city == null) {
				noData();
				return;
			}
			screen = type;
			String place = city[2 + lang] + ", " + city[7 + lang];
			try (DataOutputStream out = record(type, acid, days, word(type == 3010 ? "Current" : "3day", lang))) {
				out.writeUTF(place);
				for (int day = 0; day < days; day++) {
					String sky = sky(day);
					out.writeUTF(place);
					out.writeUTF(LocalDate.now().plusDays(day).format(dates()));
					int rain = sky.equals("Rain") || sky.equals("Snow") ? seed(day) % 12 + 1 : 0;
					String temp = days == 1 ? word("Temp", lang) + ": " + temperature(celsius(day))
							: word("High", lang) + ": " + temperature(celsius(day) + 4) + "\n" + word("Low", lang) + ": "
									+ temperature(celsius(day) - 4);
					out.writeUTF(word(sky, lang) + "\n" + temp + "\n" + word("Wind", lang) + ": " + wind(seed(day) % 40 + 3) + "\n"
							+ word("Precip", lang) + ": " + precipitation(rain));
					byte[] icon = icon(sky);
					out.writeInt(icon.length);
					out.write(icon);
				}
			}
			commands(type, "Back", "Home");
		}

		// ---- pictures

		void map(int type) throws IOException {
			screen = type;
			int day = number("day", 0);
			StringBuilder days = new StringBuilder();
			for (int d = 0; d < 3; d++) {
				String label = LocalDate.now().plusDays(d).format(DateTimeFormatter.ofPattern("dd/MM"));
				days.append(d == 0 ? "" : "|").append(type == 3026 ? 3025 : type).append('$').append(label).append("$1$data_type=")
						.append(type == 3026 ? 3025 : type).append("&day=").append(d);
				if (type == 3025 || type == 3026)
					days.append('|').append(3026).append('$').append(label).append(' ').append(word("Tonight", lang))
							.append("$1$data_type=3026&day=").append(d);
			}
			int units = type == 3027 ? number("other_units", 0) : type == 3028 ? number("wind_units", 0) : number("temp_units", 0);
			image(type, "0#", null, overlay(), picture(type * 31 + day * 7 + units * 3, 320, 260));
			commands(type, "Days|" + days, "Back", "Home");
		}

		void satellite() throws IOException {
			screen = 3021;
			image(1071, "1#", key(), overlay(), picture(1071, 200, 200));
			commands(1071, "Play|data_type=3021", "Back", "Home");
		}

		void animation() throws IOException {
			screen = 3021;
			image(3021, "1#", key(), overlay(), picture(1072, 200, 200), picture(1073, 200, 200), picture(1074, 200, 200));
			commands(3021, "Stop", "Back", "Home");
		}

		void image(int source, String keySrc, byte[]... pictures) throws IOException {
			try (DataOutputStream out = record(source, 3, pictures.length, word(source == 1071 || source == 3021 ? "Satellite" : "" + source, lang))) {
				out.writeUTF(keySrc);
				for (byte[] p : pictures) {
					out.writeInt(p == null ? 0 : p.length);
					if (p != null)
						out.write(p);
				}
			}
		}

		void hurricanes() throws IOException {
			screen = 3030;
			List<String> items = new ArrayList<>();
			String region = city == null ? "" : city[0].substring(0, 2);
			for (int i = 0; i < STORMS.length; i++)
				items.add((i + 1) + "#" + STORMS[i] + " (" + region + ")#0#storm=" + STORMS[i]);
			try (DataOutputStream out = record(3030, 12, items.size(), word("Hurricanes", lang))) {
				for (String item : items)
					out.writeUTF(item);
				out.writeUTF(word("Storms", lang) + " " + (city == null ? "-" : city[7 + lang]));
			}
			commands(3030, "Go|" + base + "/hurricanes?region=" + region, "Back", "Home");
		}
	}

	static String[] cityOf(String code) {
		if (code == null)
			return null;
		for (String[] country : COUNTRIES)
			for (String[] c : CITIES)
				if (code.equals(country[0] + "-" + country[1] + "-" + c[1]) && c[0].equals(country[1])) {
					String[] city = new String[12];
					city[0] = code;
					city[1] = c[1];
					System.arraycopy(c, 2, city, 2, 5);
					System.arraycopy(country, 2, city, 7, 5);
					return city;
				}
		return null;
	}

	// ---- drawing

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	static byte[] icon(String sky) throws IOException {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		if (sky.equals("Sunny")) {
			g.setColor(Color.ORANGE);
			g.fillOval(8, 8, 24, 24);
		} else {
			g.setColor(Color.LIGHT_GRAY);
			g.fillOval(4, 12, 20, 16);
			g.fillOval(14, 8, 22, 20);
			g.setColor(sky.equals("Snow") ? Color.WHITE : Color.BLUE);
			for (int x = 8; x < 36 && !sky.equals("Cloudy"); x += 8)
				g.fillRect(x, 32, 3, 6);
		}
		g.dispose();
		return png(img);
	}

	/** A map picture: colour fields whose places and colours follow the seed. */
	static byte[] picture(int seed, int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x2b5d8a));
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < 12; i++) {
			int s = Math.abs((seed * 7919 + i * 104729) % 1000003);
			g.setColor(Color.getHSBColor((s % 360) / 360f, 0.7f, 0.9f));
			g.fillOval(s % width, (s / width) % height, 30 + s % 60, 20 + s % 50);
		}
		g.dispose();
		return png(img);
	}

	/** The overlay: coast and border lines on a clear ground. */
	static byte[] overlay() throws IOException {
		BufferedImage img = new BufferedImage(320, 260, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(2));
		g.drawPolyline(new int[] { 10, 80, 120, 200, 260, 310 }, new int[] { 200, 150, 170, 90, 120, 40 }, 6);
		g.drawLine(120, 170, 150, 250);
		g.dispose();
		return png(img);
	}

	/** The satellite picture's key: a grey scale from clear to dense cloud. */
	static byte[] key() throws IOException {
		BufferedImage img = new BufferedImage(20, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		for (int y = 0; y < 100; y++) {
			g.setColor(new Color(255 - y * 2, 255 - y * 2, 255 - y * 2));
			g.drawLine(0, y, 20, y);
		}
		g.dispose();
		return png(img);
	}
}
