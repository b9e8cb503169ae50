/* Company server stand-in (see Backend): the agents' login, password and code requests, policy sync and news. */
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Core {
	private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("M/d/yyyy");

	static void register() {
		Backend.route("/mpower/loginresponse.aspx", r -> {
			Map<String, String> user = user(r.param("username"), r.param("password"));
			return Backend.Reply.text(user == null ? "Fail" : "OK," + user.get("expiry"));
		});
		// N2: the user's contact details, to which the real server sends the password.
		Backend.route("/mpower/firstloginresponse.aspx", r -> {
			List<Map<String, String>> found = Backend.rows("users.txt", "code", r.param("username"));
			return Backend.Reply.text(found.isEmpty() ? "Fail" : found.get(0).get("mobile") + "," + found.get(0).get("email"));
		});
		// N3: "success" when a user has the mobile or the e-mail given.
		Backend.route("/mpower/agentcodeforgot.aspx", r -> {
			for (Map<String, String> u : Backend.rows("users.txt", "type", "Agent"))
				if (!r.param("mobileno").isEmpty() && u.get("mobile").equals(r.param("mobileno"))
						|| !r.param("emailid").isEmpty() && u.get("email").equalsIgnoreCase(r.param("emailid")))
					return Backend.Reply.text("success");
			return Backend.Reply.text("Fail");
		});
		// N4: an unknown code gets neither "Fail" nor "updated" (the app then asks for a valid code).
		Backend.route("/mpower/changepassword.aspx", r -> {
			if (Backend.rows("users.txt", "code", r.param("username")).isEmpty())
				return Backend.Reply.text("Unknown code");
			Map<String, String> user = user(r.param("username"), r.param("oldpassword"));
			if (user == null)
				return Backend.Reply.text("Fail");
			user.put("password", r.param("password"));
			return Backend.Reply.text("updated");
		});
		// N8: the news items, "text#url" joined by "~".
		Backend.route("/mpower/news.aspx", r -> {
			List<String> items = new ArrayList<>();
			for (Map<String, String> n : Backend.table("news.txt"))
				items.add(n.get("text") + "#" + n.get("url"));
			return Backend.Reply.text(String.join("~", items));
		});
		Backend.route("/irenewand/AllGetDatampower.aspx", r -> {
			if (user(r.param("username"), r.param("pwd")) == null)
				return Backend.Reply.text("Wrong Username and password");
			List<String> records = new ArrayList<>();
			for (Map<String, String> p : Backend.rows("policies.txt", "agent", r.param("username"))) {
				if (!p.get("type").equalsIgnoreCase(r.param("policy")))
					continue;
				String record = String.join(",", p.get("client"), p.get("name"), p.get("mobile"), p.get("email"),
						usDate(p.get("expiry")), p.get("policyno"), p.get("company"), p.get("branch"),
						p.get("suminsured"), p.get("amount"), p.get("inwardno"));
				if (p.get("type").equals("VEHICLE"))
					record += "," + String.join(",", p.get("make"), p.get("model"), p.get("regno"), p.get("year"),
							p.get("idv"));
				records.add(record + "," + usDate(p.get("start")));
			}
			return Backend.Reply.text(String.join("!", records));
		});
		Backend.route("/irenewand/allgetdatarenewal.aspx", r -> {
			if (user(r.param("username"), r.param("pwd")) == null)
				return Backend.Reply.text("Wrong Username and password");
			List<String> records = new ArrayList<>();
			for (Map<String, String> p : Backend.rows("policies.txt", "agent", r.param("username")))
				for (Map<String, String> n : Backend.rows("renewals.txt", "policyno", p.get("policyno")))
					records.add(String.join(",", usDate(n.get("date")), n.get("newidv"), n.get("premium"),
							n.get("policyno"), n.get("remarks")));
			return Backend.Reply.text(String.join("!", records));
		});
	}

	/** The user with this code and password, null when either is wrong. */
	static Map<String, String> user(String code, String password) {
		for (Map<String, String> u : Backend.rows("users.txt", "code", code))
			if (u.get("password").equals(password))
				return u;
		return null;
	}

	/** A data file's date (yyyy-MM-dd, or +N / -N days from today) as the app's M/d/yyyy. */
	static String usDate(String value) {
		return date(value).format(US_DATE);
	}

	static LocalDate date(String value) {
		return value.matches("[+-]?\\d{1,4}") ? LocalDate.now().plusDays(Integer.parseInt(value)) : LocalDate.parse(value);
	}
}
