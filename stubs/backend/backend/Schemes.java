/* Company server stand-in (see Backend): the incentive schemes and the report pages. */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class Schemes {
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final String PORTAL = "http://scheme-portal.example/newmpower/";
	/** The sync's policy parameter as the app stores it (N5); the other types keep their name. */
	private static final Map<String, String> PRODUCTS = Map.of("PACKEG", "PACKAGE", "Money", "MONEY", "ACCIDENT", "PA",
			"MEDICAL", "HEALTH");

	static void register() {
		// D0: the schemes of the agents asked for (codes joined by ",").
		Backend.route("/irenewand/schemeresponse.aspx", r -> {
			List<String> records = new ArrayList<>();
			for (String agent : r.param("agentcode").split(","))
				for (Map<String, String> s : Backend.rows("schemes.txt", "agent", agent)) {
					long[] p = progress(s);
					records.add(String.join(",", s.get("name"), s.get("agent"), s.get("scheme"), "Target " + p[0],
							"Booked " + p[1], "Till " + Core.date(s.get("end")).format(DAY)));
				}
			return Backend.Reply.text(records.isEmpty() ? "No Booking Found" : String.join("~", records));
		});
		// D3 and D2: asOnDate,target,booked,balance,start,current,required.
		Backend.route("/irenewand/systemschemeresponse.aspx", r -> progressText(scheme(r.param("agentid"), r.param("schemeid"))));
		Backend.route("/irenewand/Scheme_outputresponse.aspx",
				r -> progressText(scheme(r.param("agentcode"), r.param("schemetripid"))));
		// D4: custName,policyNo,inwardNo,odPremium,company,insType,payDate records separated by "!".
		Backend.route("/irenewand/bookedhistory.aspx", r -> {
			Map<String, String> s = scheme(r.param("agentid"), r.param("schemeid"));
			if (s == null)
				return notFound();
			List<String> records = new ArrayList<>();
			for (Map<String, String> b : bookings(s))
				records.add(String.join(",", b.get("customer"), b.get("policyno"), b.get("inwardno"), b.get("odpremium"),
						b.get("company"), b.get("type"), Core.date(b.get("paydate")).format(DAY)));
			return Backend.Reply.text(String.join("!", records));
		});
		// D5: "bookedPct,remainingPct".
		Backend.route("/irenewand/graphresponse.aspx", r -> {
			double[] pct = percent(r.param("target"), r.param("booked"));
			return Backend.Reply.text(pct == null ? "FAIL" : pct[0] + "," + pct[1]);
		});
		// D6: the address of the scheme's map, which marks how far the agent has come.
		Backend.route("/irenewand/mapresponse.aspx", r -> {
			double[] pct = percent(r.param("target"), r.param("booked"));
			if (pct == null || Backend.rows("schemes.txt", "scheme", r.param("schemeid")).isEmpty())
				return Backend.Reply.text("FAIL");
			return Backend.Reply.text("http://www.map-server.example/irenewand/mapimage.aspx?schemeid="
					+ r.param("schemeid") + "&progress=" + Math.round(pct[0]));
		});
		Backend.route("/irenewand/mapimage.aspx", r -> mapImage(r.param("progress")));
		// D7: only logged by the app.
		Backend.route("/newmpower/response.asmx/Schemelisting", r -> {
			Map<String, String> names = new TreeMap<>();
			for (Map<String, String> s : Backend.table("schemes.txt"))
				names.put(s.get("scheme"), s.get("scheme") + "," + s.get("name"));
			return Backend.Reply.text(String.join("~", names.values()));
		});
		// D1: the scheme pages of SchemeInfoActivity.
		Backend.route("/newmpower/schemeoutput.aspx", r -> page(r, (s, p, q) -> "<h2>" + s.get("name") + "</h2>"
				+ "<p>As On " + LocalDate.now().format(DAY) + "</p><table>"
				+ row("Target", p[0]) + row("Booked", p[1]) + row("Balance", p[2]) + row("Start", p[3] + "/Day")
				+ row("Current", p[4] + "/Day") + row("Required", p[5] + "/Day") + "</table><p>"
				+ link("bookedhistory", q, "Booked history") + " | " + link("graph", q, "Graph") + " | "
				+ link("map", q, "Map") + "</p>"));
		Backend.route("/newmpower/bookedhistory.aspx", r -> page(r, (s, p, q) -> {
			StringBuilder html = new StringBuilder("<h2>" + s.get("name") + ": booked policies</h2><table>"
					+ "<tr><th>Customer</th><th>Policy No</th><th>Inward No</th><th>OD Premium</th><th>Company</th>"
					+ "<th>Type</th><th>Pay Date</th></tr>");
			for (Map<String, String> b : bookings(s))
				html.append("<tr><td>").append(String.join("</td><td>", b.get("customer"), b.get("policyno"),
						b.get("inwardno"), b.get("odpremium"), b.get("company"), b.get("type"),
						Core.date(b.get("paydate")).format(DAY))).append("</td></tr>");
			return html + "</table>";
		}));
		Backend.route("/newmpower/graph.aspx", r -> page(r, (s, p, q) -> {
			double[] pct = percent(String.valueOf(p[0]), String.valueOf(p[1]));
			return "<h2>" + s.get("name") + "</h2>" + bar("BOOKED", pct[0], "green") + bar("REMAINING", pct[1], "red");
		}));
		Backend.route("/newmpower/map.aspx", r -> page(r, (s, p, q) -> "<h2>" + s.get("name") + "</h2><img src=\""
				+ "http://www.map-server.example/irenewand/mapimage.aspx?schemeid=" + s.get("scheme") + "&progress="
				+ Math.round(percent(String.valueOf(p[0]), String.valueOf(p[1]))[0]) + "\" width=\"100%\">"));
		// N9: premium per company or product of the agents' policies started in the financial year (and month).
		Backend.route("/response/companywiseresponsedemo.aspx", r -> report(r, "Company Wise", "company"));
		Backend.route("/response/productwiseresponsedemo.aspx", r -> report(r, "Product Wise", "type"));
	}

	/** The agent's row of the scheme, null when the agent has no such scheme. */
	static Map<String, String> scheme(String agent, String id) {
		for (Map<String, String> s : Backend.rows("schemes.txt", "agent", agent))
			if (s.get("scheme").equalsIgnoreCase(id))
				return s;
		return null;
	}

	/** The agent's bookings in the scheme, paid in its period up to today. */
	static List<Map<String, String>> bookings(Map<String, String> s) {
		LocalDate from = Core.date(s.get("start")), to = Core.date(s.get("end"));
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> b : Backend.rows("bookings.txt", "agent", s.get("agent"))) {
			LocalDate paid = Core.date(b.get("paydate"));
			if (b.get("scheme").equals(s.get("scheme")) && !paid.isBefore(from) && !paid.isAfter(to)
					&& !paid.isAfter(LocalDate.now()))
				found.add(b);
		}
		return found;
	}

	/** Target, booked, balance and the premium per day: needed from the start, made so far, needed from now. */
	static long[] progress(Map<String, String> s) {
		LocalDate start = Core.date(s.get("start")), end = Core.date(s.get("end")), today = LocalDate.now();
		long target = Long.parseLong(s.get("target")), booked = 0;
		for (Map<String, String> b : bookings(s))
			booked += Long.parseLong(b.get("odpremium"));
		long balance = Math.max(target - booked, 0);
		long days = ChronoUnit.DAYS.between(start, end) + 1;
		long gone = Math.max(ChronoUnit.DAYS.between(start, today) + 1, 1);
		long left = Math.max(ChronoUnit.DAYS.between(today, end) + 1, 1);
		return new long[] { target, booked, balance, Math.round((double) target / days),
				Math.round((double) booked / gone), Math.round((double) balance / left) };
	}

	static Backend.Reply progressText(Map<String, String> s) {
		if (s == null)
			return notFound();
		// a scheme that has not begun yet has no figures: an empty answer
		if (Core.date(s.get("start")).isAfter(LocalDate.now()))
			return Backend.Reply.text("");
		long[] p = progress(s);
		return Backend.Reply.text(LocalDate.now().format(DAY) + "," + p[0] + "," + p[1] + "," + p[2] + "," + p[3] + ","
				+ p[4] + "," + p[5]);
	}

	/** Booked and remaining share of the target in percent, null unless both are numbers and the target positive. */
	static double[] percent(String target, String booked) {
		try {
			double t = Double.parseDouble(target), b = Double.parseDouble(booked);
			if (t <= 0)
				return null;
			double done = Math.min(Math.round(b * 10000 / t) / 100.0, 100);
			return new double[] { done, Math.round((100 - done) * 100) / 100.0 };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A plain map: a road across, with one solid dot as far along it as the agent has come. */
	static Backend.Reply mapImage(String progress) throws IOException {
		int pct;
		try {
			pct = Math.max(0, Math.min(100, Integer.parseInt(progress)));
		} catch (NumberFormatException e) {
			return notFound();
		}
		BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xE8F0E0));
		g.fillRect(0, 0, 320, 160);
		g.setColor(new Color(0xD04020));
		g.fillOval(10 + pct * 280 / 100, 60, 20, 20);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Backend.Reply(200, "image/png", png.toByteArray());
	}

	interface Page {
		String body(Map<String, String> scheme, long[] progress, String query);
	}

	static Backend.Reply page(Backend.Request r, Page page) {
		Map<String, String> s = scheme(r.param("agentid"), r.param("schemeid"));
		String body = s == null ? "<p>No scheme found</p>"
				: page.body(s, progress(s), "agentid=" + s.get("agent") + "&schemeid=" + s.get("scheme"));
		return Backend.Reply.html("<html><body>" + body + "</body></html>");
	}

	static String row(String name, Object value) {
		return "<tr><td>" + name + "</td><td>" + value + "</td></tr>";
	}

	static String link(String page, String query, String text) {
		return "<a href=\"" + PORTAL + page + ".aspx?" + query + "\">" + text + "</a>";
	}

	static String bar(String name, double pct, String color) {
		return "<p>" + pct + "% (" + name + ")</p><div style=\"background:" + color + ";height:24px;width:" + pct
				+ "%\"></div>";
	}

	static Backend.Reply notFound() {
		return new Backend.Reply(404, "text/plain", "not found".getBytes());
	}

	/**
	 * The premium (sum of amount) per company or product of the agents' policies that started in the financial
	 * year "Y-(Y+1)" (1 April Y to 31 March Y+1), or only in its month when the month is a month's name.
	 */
	static Backend.Reply report(Backend.Request r, String title, String column) {
		String year = r.param("financialyear"), month = r.param("financialmonth");
		if (!year.matches("\\d{4}-\\d{4}"))
			return Backend.Reply.html("<html><body><h2>" + title + "</h2><p>No data</p></body></html>");
		LocalDate from = LocalDate.of(Integer.parseInt(year.substring(0, 4)), 4, 1), to = from.plusYears(1).minusDays(1);
		for (Month m : Month.values())
			if (m.name().equalsIgnoreCase(month.trim())) {
				from = LocalDate.of(from.getYear() + (m.getValue() < 4 ? 1 : 0), m, 1);
				to = from.plusMonths(1).minusDays(1);
			}
		List<String> agents = Arrays.asList(r.param("username").toUpperCase(Locale.ROOT).split(","));
		Map<String, Long> sums = new TreeMap<>();
		long total = 0;
		for (Map<String, String> p : Backend.table("policies.txt")) {
			LocalDate start = Core.date(p.get("start"));
			if (!agents.contains(p.get("agent").toUpperCase(Locale.ROOT)) || start.isBefore(from) || start.isAfter(to))
				continue;
			String key = column.equals("type") ? PRODUCTS.getOrDefault(p.get("type"), p.get("type")) : p.get(column);
			sums.merge(key, Long.parseLong(p.get("amount")), Long::sum);
			total += Long.parseLong(p.get("amount"));
		}
		StringBuilder html = new StringBuilder("<html><body><h2>" + title + "</h2><p>" + String.join(", ", agents)
				+ ": " + from.format(DAY) + " to " + to.format(DAY) + "</p><table><tr><th>"
				+ (column.equals("type") ? "Product" : "Company") + "</th><th>Premium</th></tr>");
		sums.forEach((name, sum) -> html.append(row(name, sum)));
		return Backend.Reply.html(html + row("<b>Total</b>", total) + "</table></body></html>");
	}
}
