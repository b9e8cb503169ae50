/* Company server stand-in (see Backend): the customer files (policy copies, renewal notices) and client detail updates. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Customers {
	/** The client details changed through updatedetailsgeneral.aspx: client code -> "mobile" / "email" -> value. */
	static final Map<String, Map<String, String>> CHANGES = new ConcurrentHashMap<>();

	static void register() {
		// Policy copy: the type is the policy number as the app shows it.
		Backend.route("/irenewand/GetFIlename.aspx",
				r -> Backend.Reply.text(policy(r.param("type")) == null ? "File Not Exist" : "File Exist"));
		Backend.route("/irss/Admin/openpdffilenew.aspx", r -> {
			Map<String, String> p = policy(r.param("type"));
			if (p == null)
				return new Backend.Reply(404, "text/plain", "no such policy".getBytes(StandardCharsets.UTF_8));
			List<String> lines = new ArrayList<>(List.of("Policy copy", "Policy No. " + p.get("policyno"),
					"Insured: " + p.get("name") + " (" + p.get("client") + ")", "Type: " + p.get("type"),
					"Company: " + p.get("company") + ", " + p.get("branch"), "Inward No. " + p.get("inwardno"),
					"Period: " + Core.date(p.get("start")) + " to " + Core.date(p.get("expiry")),
					"Sum insured: " + p.get("suminsured"), "Premium: " + p.get("amount")));
			if (p.get("type").equals("VEHICLE"))
				lines.add("Vehicle: " + p.get("make") + " " + p.get("model") + " " + p.get("regno") + " (" + p.get("year")
						+ "), IDV " + p.get("idv"));
			return pdf(lines);
		});
		// Renewal notice: the type is the app's file name (the policy number without / \ # = and spaces).
		Backend.route("/irenewand/GetRenewname.aspx",
				r -> Backend.Reply.text(notice(r.param("type"), null) == null ? "File Not Exist" : "File Exist"));
		Backend.route("/irss/Admin/openpdffilerenew.aspx", r -> {
			Map<String, String> p = notice(r.param("type"), r.param("companyname"));
			if (p == null)
				return new Backend.Reply(404, "text/plain", "no such notice".getBytes(StandardCharsets.UTF_8));
			Map<String, String> n = Backend.rows("renewals.txt", "policyno", p.get("policyno")).get(0);
			return pdf(List.of("Renewal notice", "Policy No. " + p.get("policyno"),
					"Insured: " + p.get("name") + " (" + p.get("client") + ")",
					"Company: " + p.get("company") + ", " + p.get("branch"),
					"Expires on " + Core.date(p.get("expiry")) + "; renewed to " + Core.date(n.get("date")),
					"New IDV: " + n.get("newidv"), "Renewal premium: " + n.get("premium"), "Remarks: " + n.get("remarks")));
		});
		// Client details: details=mobile:N or email:A for the client with this code; empty when nothing changed.
		Backend.route("/irenewand/updatedetailsgeneral.aspx", r -> {
			String[] detail = r.param("details").split(":", 2);
			List<Map<String, String>> policies = Backend.rows("policies.txt", "client", r.param("usercode"));
			if (policies.isEmpty() || detail.length < 2 || detail[1].isBlank()
					|| !(detail[0].equals("mobile") || detail[0].equals("email")))
				return Backend.Reply.text("");
			CHANGES.computeIfAbsent(r.param("usercode"), c -> new ConcurrentHashMap<>()).put(detail[0], detail[1]);
			return Backend.Reply.text((detail[0].equals("mobile") ? "Mobile number" : "Email") + " of "
					+ policies.get(0).get("name") + " updated to " + detail[1]);
		});
	}

	/** The policy with this number, null when there is none. */
	private static Map<String, String> policy(String number) {
		List<Map<String, String>> found = Backend.rows("policies.txt", "policyno", number.trim());
		return found.isEmpty() ? null : found.get(0);
	}

	/** The policy whose renewal notice (renewal_notices.txt) has this file name (and company, when given). */
	private static Map<String, String> notice(String fileName, String company) {
		for (Map<String, String> n : Backend.table("renewal_notices.txt")) {
			Map<String, String> p = policy(n.get("policyno"));
			if (p != null && n.get("policyno").replaceAll("[/\\\\#= ]", "").equalsIgnoreCase(fileName)
					&& (company == null || p.get("company").equalsIgnoreCase(company)))
				return p;
		}
		return null;
	}

	/** A one-page PDF with these lines of text. */
	static Backend.Reply pdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
		for (String line : lines)
			text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
		text.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return new Backend.Reply(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
	}
}
