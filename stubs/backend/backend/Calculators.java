/*
 * Company server stand-in (see Backend): the premium calculators, PremiumService.asmx/<Name> (JSON bodies in and out):
 * health (single cover and per member), health combo / top-up, private car with the insurers' add-ons, two-wheeler,
 * and the PDF of each car or two-wheeler quote. Every premium is computed from the request and the calc_*.txt tables.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Each name passed to post becomes a route under /PremiumService.asmx/ that reads the body as
 * JSON, computes from the calc_*.txt tables and answers JSON. Quotes are the only state kept
 * between calls: Calculation or TwoWheelerCalculation saves one under a number, the add-on rate
 * calls find it by UniqueId and rewrite its lines, and the PDF route reads the lines when it is
 * fetched, so a download shows the latest add-ons.
 */
final class Calculators {
	/** A car or two-wheeler quote: its PDF's title and lines; rsa: the stand-alone road-side assistance bought. */
	private record Quote(String title, Map<String, String> lines, long rsa) {
	}

	/**
	 * Quote number to quote. The lines map of a stored quote is the LinkedHashMap built in save,
	 * and addonRate changes it in place.
	 */
	private static final Map<Integer, Quote> QUOTES = new ConcurrentHashMap<>();
	/**
	 * incrementAndGet runs before use, so the first new quote is 1001.
	 */
	private static final AtomicInteger LAST_QUOTE = new AtomicInteger(1000);

	static void register() {
		// Health
		post("GetHealthCompany", q -> list("calc_health_companies.txt", null, null, "CompanyId", "CompanyName"));
		// The products of the CompanyId sent, each reduced to its id and name.
		post("GetProduct", q -> list("calc_health_products.txt", "CompanyId", s(q, "CompanyId"), "ProductId", "ProductName"));
		// Two shapes of answer. Without CompanyId, every policy type comes back under "data" with
		// its keys renamed to planid and plantype1. With it, only the product's types are
		// returned, in the order of its comma-separated "types" column.
		post("GetPolicyType", q -> {
			if (!q.containsKey("CompanyId")) // Health_main_activity1: every type, under "data"
				return Map.of("data", rename(list("calc_health_policytypes.txt", null, null, "PolicyId", "PolicyName"),
						"PolicyId", "planid", "PolicyName", "plantype1"));
			List<Object> types = new ArrayList<>();
			// An id in "types" that has no row in the policy table throws, and Backend.serve turns
			// that into a 500.
			for (String id : product(q).get("types").split(","))
				types.add(pick(one("calc_health_policytypes.txt", "PolicyId", id), "PolicyId", "PolicyName"));
			return types;
		});
		// With "plantype", every family size of that type comes back under "data" and the product
		// is not checked. Otherwise the type must be one of the product's types, or the answer is
		// an empty list.
		post("GetFamilySize", q -> {
			if (q.containsKey("plantype"))
				return Map.of("data", list("calc_health_family.txt", "PolicyTypeId", s(q, "plantype"), "FamilySizeId",
						"Persons", "FamilySize"));
			if (!List.of(product(q).get("types").split(",")).contains(s(q, "PolicyTypeId")))
				return List.of();
			return list("calc_health_family.txt", "PolicyTypeId", s(q, "PolicyTypeId"), "FamilySizeId", "Persons",
					"FamilySize");
		});
		// Keeps the age bands that start at or below the product's maxage. For example, with
		// maxage 65 a band from 61 is kept and a band from 66 is dropped.
		post("GetAge", q -> {
			List<Object> ages = new ArrayList<>();
			for (Map<String, String> a : Backend.table("calc_health_ages.txt"))
				if (num(a, "from") <= num(product(q), "maxage"))
					ages.add(pick(a, "AgeId", "AgeName"));
			return ages;
		});
		post("GetSumInsured", q -> sums(num(product(q), "maxsi")));
		// Sums up to the lower of the product's maxsi and the amount of the SumInsuredId sent.
		post("SumInsuredIndividual", q -> sums(Math.min(num(product(q), "maxsi"),
				num(one("calc_health_sums.txt", "SumInsuredId", s(q, "SumInsuredId")), "amount"))));
		// Both factors are percentages, hence the division by 10000. Product 110 and family 180
		// give 1.98, so a table rate of 5000 becomes a premium of 9900.
		post("GetCalculation", q -> {
			double factor = num(product(q), "factor") * num(one("calc_health_family.txt", "FamilySizeId",
					s(q, "FamilySizeId")), "factor") / 10000;
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> si : Backend.table("calc_health_sums.txt"))
				if (s(q, "SumInsuredId").equals("0") ? num(si, "amount") <= num(product(q), "maxsi")
						: si.get("SumInsuredId").equals(s(q, "SumInsuredId"))) {
					long premium = Math.round(healthRate(s(q, "AgeId"), si.get("SumInsuredId")) * factor);
					rows.add(Map.of("val", List.of(si.get("amount"), "" + premium, "" + tax(premium), ""
							+ (premium + tax(premium)))));
				}
			return Map.of("TitleArray", List.of("SumInsured", "Premium", "Tax", "Total"), "PremiumArray", rows);
		});
		// The real request is a JSON string under "jsonstr", so it is parsed a second time. Only
		// the product factor scales each member's rate. The family row supplies a discount
		// percentage instead.
		post("GetIndividualCalculation", body -> {
			Map<String, Object> q = object(s(body, "jsonstr"));
			double factor = num(product(q), "factor") / 100;
			List<Object> members = new ArrayList<>();
			long sumInsured = 0, premiums = 0;
			// AgeSumInsured must be a JSON array. If it is absent or not an array, a runtime
			// exception occurs and the answer is a 500.
			for (Object m : (List<?>) q.get("AgeSumInsured")) {
				Map<String, String> si = one("calc_health_sums.txt", "SumInsuredId", s(m, "SumInsuredId"));
				long premium = Math.round(healthRate(s(m, "AgeId"), s(m, "SumInsuredId")) * factor);
				sumInsured += (long) num(si, "amount");
				premiums += premium;
				// Members are numbered 1, 2, … in the order sent.
				members.add(Map.of("PremiumVal", List.of("" + (members.size() + 1), si.get("amount"), "" + premium,
						"" + tax(premium), "" + (premium + tax(premium)))));
			}
			String discount = one("calc_health_family.txt", "FamilySizeId", s(q, "FamilySizeId")).get("discount");
			// Tax is charged on the summed premium, not summed from the members' rounded taxes.
			// Premiums of 20000 with discount "10" give 18000, labelled "Less 10%".
			long discounted = Math.round(premiums * (100 - Double.parseDouble(discount)) / 100);
			return Map.of("TitleArray", List.of("Member", "SumInsured", "Premium", "Tax", "Total"), "premium", members,
					"TotalPremiumArray", List.of("Total", "" + sumInsured, "" + premiums, "" + tax(premiums),
							"" + (premiums + tax(premiums))),
					"DiscountPremiumArray", List.of("Less " + discount + "%", "" + sumInsured, "" + discounted,
							"" + tax(discounted), "" + (discounted + tax(discounted))));
		});
		post("health_combo", Calculators::healthCombo);

		// Private car
		post("GetCompany", q -> list("calc_car_companies.txt", null, null, "CompanyId", "CompanyName"));
		// The request's CompanyName carries the company id that the models table is matched on.
		// distinct keeps the makes in first-seen order.
		post("GetMake", q -> Map.of("MakeName", distinct(Backend.rows("calc_car_models.txt", "CompanyId",
				s(q, "CompanyName")), "Make", null)));
		post("GetModel", q -> Map.of("ModelName", distinct(Backend.rows("calc_car_models.txt", "CompanyId",
				s(q, "CompanyName")), "Model", s(q, "MakeName"))));
		post("Calculation", Calculators::car);
		// Only this call can mark the rsa-basis add-on as included, when "rsa" is "True" in any
		// case. The Reliance call passes false.
		post("FutureAddOnRequired", q -> Map.of("futureadd", addons(q, "True".equalsIgnoreCase(s(q, "rsa")), null)));
		post("RelianceAddOnRequired", q -> Map.of("Relianceadd", addons(q, false, null)));
		// The real request is JSON text under "json". The chosen items are read under the second
		// argument's key, and the same key names the returned list.
		post("FutureAddOnRate", q -> addonRate(object(s(q, "json")), "ADDON"));
		post("RelianceAddOnRate", q -> addonRate(object(s(q, "json")), "Relianceadd"));

		// Two-wheeler
		post("GetTwoWheelerCompany", q -> list("calc_tw_companies.txt", null, null, "CompanyId", "CompanyName"));
		post("GetZone", q -> list("calc_zones.txt", null, null, "ZoneId", "ZoneName"));
		post("NilDepRequired", q -> {
			Map<String, String> c = one("calc_tw_companies.txt", "CompanyId", s(q, "CompanyId"));
			// Vehicles at or under the insurer's nildep_maxage get "Required".
			return Map.of("NilDepReq", age(q) <= num(c, "nildep_maxage") ? "Required" : "Not Required",
					"NilDepRateIn", c.get("nildep_ratein"));
		});
		post("TwoWheelerCalculation", Calculators::twoWheeler);
	}

	/**
	 * An empty body parses to an empty map, so every field reads as "". Only RuntimeExceptions
	 * from the answer become a 500, which Backend.serve produces.
	 */
	private static void post(String name, Function<Map<String, Object>, Object> answer) {
		Backend.route("/PremiumService.asmx/" + name, r -> Backend.Reply.json(json(answer.apply(object(r.body)))));
	}

	// ---- health

	private static Map<String, String> product(Map<String, Object> q) {
		// Throws when the ProductId has no row, or when it belongs to a company other than the
		// CompanyId sent.
		Map<String, String> p = one("calc_health_products.txt", "ProductId", s(q, "ProductId"));
		if (!p.get("CompanyId").equals(s(q, "CompanyId")))
			throw new IllegalArgumentException("product " + s(q, "ProductId") + " is not company " + s(q, "CompanyId"));
		return p;
	}

	private static List<Object> sums(double max) {
		List<Object> sums = new ArrayList<>();
		for (Map<String, String> si : Backend.table("calc_health_sums.txt"))
			if (num(si, "amount") <= max)
				sums.add(pick(si, "SumInsuredId", "SumInsuredName"));
		return sums;
	}

	/**
	 * The first rate row for the age and sum. AgeId is matched ignoring case and SumInsuredId
	 * exactly; if no row matches, it throws.
	 */
	private static double healthRate(String ageId, String sumInsuredId) {
		for (Map<String, String> r : Backend.rows("calc_health_rates.txt", "AgeId", ageId))
			if (r.get("SumInsuredId").equals(sumInsuredId))
				return num(r, "premium");
		throw new IllegalArgumentException("no health rate for age " + ageId + " and sum insured " + sumInsuredId);
	}

	/** Main premium (base + room-rent waiver + critical illness), super and supra top-ups, for the ages sent. */
	private static Object healthCombo(Map<String, Object> q) {
		// "allages" is a comma list of whole years, and blank items are skipped. An empty list
		// makes orElseThrow fail, which gives a 500.
		List<Integer> ages = new ArrayList<>();
		for (String a : s(q, "allages").split(","))
			if (!a.isBlank())
				ages.add(Integer.parseInt(a.trim()));
		int eldest = ages.stream().max(Integer::compare).orElseThrow();
		boolean floater = s(q, "policytype").equalsIgnoreCase("Floater");
		// Looked up even for individual cover, so the familysize sent must exist in the table for
		// either type.
		double family = num(one("calc_combo_family.txt", "familysize", s(q, "familysize")), "factor") / 100;
		// Takes the first word of a value such as "5 Lakh", giving 5.
		int lakhs = Integer.parseInt(s(q, "suminsured").split(" ")[0]);

		long base = 0, superTopUp = 0, supraTopUp = 0, illness = 0;
		List<String> supra = new ArrayList<>();
		// A floater prices only the eldest member, scaled by the family factor. For ages 30,32,5,
		// a base of 1000 per lakh, 5 lakhs and factor 150, that is 1000×5×1.5 = 7500. Individual
		// cover adds each member's base at full rate.
		for (int age : floater ? List.of(eldest) : ages) {
			base += Math.round(num(comboRate(age), "base") * lakhs * (floater ? family : 1));
			superTopUp += Math.round(num(comboRate(age), "super") * (floater ? family : 1));
		}
		// Supra top-up and critical illness are priced per member whatever the policy type.
		for (int age : ages) {
			supra.add("" + (long) num(comboRate(age), "supra"));
			supraTopUp += (long) num(comboRate(age), "supra");
			illness += (long) num(comboRate(age), "ci");
		}
		if (s(q, "maintype").equalsIgnoreCase("I have a Policy"))
			base = 0; // a policy is held already: only the top-ups are bought
		// The waiver is a percentage of base, so it is also 0 when a policy is held. Critical
		// illness is still added. The flags must be exactly "true".
		long main = base + (s(q, "waiver").equals("true") ? Math.round(base * rule("combo_waiver_pct") / 100) : 0)
				+ (s(q, "criticalillness").equals("true") ? illness : 0);
		if (!s(q, "supertopup").equals("true"))
			superTopUp = 0;
		// The brief lists the per-member supra figures, or "0" when supra is not bought.
		if (!s(q, "supratopup").equals("true")) {
			supraTopUp = 0;
			supra = List.of("0");
		}
		// Map.of fixes no key order, so the JSON keys may come out in any order.
		return List.of(Map.of("mainpremium", "" + main, "supertopup", "" + superTopUp, "supratopup", "" + supraTopUp,
				"supratopupbrief", String.join(",", supra), "finalpremium", "" + (main + superTopUp + supraTopUp)));
	}

	/**
	 * The first band whose agefrom..ageto (both inclusive) holds the age. Table order decides
	 * where bands overlap.
	 */
	private static Map<String, String> comboRate(int age) {
		for (Map<String, String> r : Backend.table("calc_combo_rates.txt"))
			if (age >= num(r, "agefrom") && age <= num(r, "ageto"))
				return r;
		throw new IllegalArgumentException("no combo rate for age " + age);
	}

	// ---- motor

	private static int age(Map<String, Object> q) {
		// Depends on the clock. A vehicle made three years before the current year is 3.
		return Year.now().getValue() - Integer.parseInt(s(q, "ManufactureYear"));
	}

	/** The own-damage rate (% of IDV) of a tariff row for the vehicle's age, in a zone. */
	private static double odRate(Map<String, String> tariff, int age, Map<String, String> zone) {
		// Ages 0–4 use od_new, 5–9 od_mid and 10 and over od_old. The zone factor is a percentage,
		// so od_new 3.0 in a zone at 100 stays 3.0% of IDV.
		return num(tariff, age < 5 ? "od_new" : age < 10 ? "od_mid" : "od_old") * num(zone, "factor") / 100;
	}

	/** Net OD: vehicle, accessories and kit, then loading, discount and NCB (all % in the request). */
	private static long netOd(Map<String, Object> q, double rate) {
		// Missing amounts count as 0 through d. For example, IDV 500000 at rate 3 gives 15000
		// before loading.
		double od = (d(q, "IDV") + d(q, "NonElectrical")) * rate / 100 + d(q, "Electrical") * rule("elec_pct") / 100;
		if (s(q, "LPGCNG").equals("Yes"))
			od += d(q, "LPGCNGValue") * rule("lpg_kit_pct") / 100;
		// Applied one after another. 15000 with no loading, a discount of 10 and an NCB of 20
		// gives 15000×0.9×0.8 = 10800.
		return Math.round(od * (1 + d(q, "Loading") / 100) * (1 - d(q, "Discount") / 100) * (1 - d(q, "NCB") / 100));
	}

	/** TP: the tariff's, owner-driver PA, unnamed PA for the seats, and the kit's. */
	private static long tp(Map<String, Object> q, Map<String, String> tariff, String paKey, String paRule) {
		long tp = (long) num(tariff, "tp") + (s(q, paKey).equals("Yes") ? (long) rule(paRule) : 0);
		if (s(q, "UnNamedPA").equals("Yes"))
			tp += Math.round(d(q, "NoOfSeats") * d(q, "SumInsured") / 1000 * rule("unnamed_pa_per_1000"));
		return tp + (s(q, "LPGCNG").equals("Yes") ? (long) rule("lpg_tp") : 0);
	}

	private static Object car(Map<String, Object> q) {
		Map<String, String> company = one("calc_car_companies.txt", "CompanyId", s(q, "CompanyName"));
		// The CC sent must equal a "band" value exactly, as text.
		Map<String, String> tariff = tariff("car", t -> t.get("band").equals(s(q, "CC")));
		long od = netOd(q, odRate(tariff, age(q), one("calc_zones.txt", "ZoneName", s(q, "Zone"))));
		long tp = tp(q, tariff, "PADriver", "car_pa_owner");
		long rsa = s(q, "RSAStandAlone").equals("Yes") ? (long) num(company, "rsa") : 0;
		long total = od + tp + rsa;
		boolean addons = false;
		// The answer says add-ons apply when any of the insurer's add-ons allows the vehicle's
		// age.
		for (Map<String, String> a : Backend.rows("calc_car_addons.txt", "CompanyId", company.get("CompanyId")))
			addons |= age(q) <= num(a, "maxage");

		Map<String, String> lines = header(q, company.get("CompanyName"));
		lines.put("Vehicle", s(q, "Make") + " " + s(q, "Model") + ", " + s(q, "CC") + " cc, " + s(q, "ManufactureYear"));
		lines.putAll(figures(q, od, tp));
		lines.put("Road side assistance", "" + rsa);
		// The quote starts with no add-ons. addonRate replaces these two lines and the totals when
		// add-on rates are asked for.
		lines.put("Add-ons", "none");
		lines.put("Add-on premium", "0");
		lines.putAll(totals(total));
		int id = save(q, new Quote("Private Car Premium Quotation", lines, rsa));

		Map<String, Object> result = new LinkedHashMap<>();
		result.put("AnnualTPPremium", "" + tp);
		result.put("ODPremium", "" + od);
		result.put("TotalPremium", "" + total);
		result.put("ServiceTax", "" + tax(total));
		result.put("TotalPayable", "" + (total + tax(total)));
		result.put("rsavalue", "" + rsa);
		result.put("Addons", addons ? "AddOns Required" : "No AddOns");
		result.put("UniqueId", id);
		result.put("PDFFile", pdfUrl(id));
		return Map.of("PremiumCalculation", result);
	}

	/**
	 * The insurer's add-ons for the vehicle. Addonreq: "NA" past the add-on's age, "Automatically Covered" when
	 * included (flat 0, or road-side assistance bought stand-alone), else "True"/"False" as chosen (chosen: the
	 * request's items, null for none). Addonvalue: the add-on's premium, or its rate where the IDV is not sent.
	 */
	private static List<Object> addons(Map<String, Object> q, boolean rsaBought, List<?> chosen) {
		String company = s(q, "CompanyName");
		List<Object> list = new ArrayList<>();
		for (Map<String, String> a : Backend.rows("calc_car_addons.txt", "CompanyId", company)) {
			boolean included = a.get("basis").equals("flat") && num(a, "rate") == 0
					|| a.get("basis").equals("rsa") && rsaBought;
			String req = age(q) > num(a, "maxage") ? "NA" : included ? "Automatically Covered" : "False";
			if (req.equals("False") && chosen != null)
				for (Object c : chosen)
					if (a.get("AddonName").equals(s(c, "AddonName")) && s(c, "Addonreq").equalsIgnoreCase("true"))
						req = "True";
			Map<String, Object> item = new LinkedHashMap<>();
			// Compares the sent CompanyName exactly, although the row lookup above ignores case.
			if (!company.equals("1"))
				item.put("AddonId", a.get("AddonId"));
			item.put("AddonName", a.get("AddonName"));
			item.put("Addonreq", req);
			// addonRate parses this value with Long.parseLong. The "% of IDV" text therefore gives
			// a 500 there if an idv-basis add-on is picked or included while IDV is blank.
			item.put("Addonvalue", a.get("basis").equals("idv") && s(q, "IDV").isEmpty() ? a.get("rate") + "% of IDV"
					: "" + addonPremium(a, q));
			list.add(item);
		}
		return list;
	}

	private static long addonPremium(Map<String, String> addon, Map<String, Object> q) {
		return switch (addon.get("basis")) {
			// IDV 400000 at rate 0.4 gives 1600. The rsa basis costs the company's stand-alone rsa
			// figure, and any other basis is a flat amount.
			case "idv" -> Math.round(d(q, "IDV") * num(addon, "rate") / 100);
			case "rsa" -> (long) num(one("calc_car_companies.txt", "CompanyId", s(q, "CompanyName")), "rsa");
			default -> (long) num(addon, "rate");
		};
	}

	/** The add-on premium (chosen and included ones) on top of the quote's TP and OD; updates the quote's PDF. */
	private static Object addonRate(Map<String, Object> q, String key) {
		// An unknown UniqueId still gets an answer, but no quote is updated and the rsa add-on is
		// not treated as bought. A non-numeric UniqueId gives a 500.
		Quote quote = QUOTES.get(Integer.parseInt(s(q, "UniqueId")));
		List<Object> items = addons(q, quote != null && quote.rsa() > 0, (List<?>) q.get(key));
		long premium = 0;
		List<String> names = new ArrayList<>();
		for (Object item : items)
			if (s(item, "Addonreq").equals("True") || s(item, "Addonreq").equals("Automatically Covered")) {
				premium += Long.parseLong(s(item, "Addonvalue"));
				names.add(s(item, "AddonName"));
			}
		// The total is rebuilt from the TP and OD the request sends, not from the stored quote.
		long total = Long.parseLong(s(q, "TP")) + Long.parseLong(s(q, "TotalOdPremium")) + premium;
		if (quote != null) {
			quote.lines().put("Add-ons", names.isEmpty() ? "none" : String.join(", ", names));
			quote.lines().put("Add-on premium", "" + premium);
			// totals uses the same keys as when the quote was saved, so LinkedHashMap keeps these
			// lines in their place in the PDF.
			quote.lines().putAll(totals(total));
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("Addonpremium", "" + premium);
		result.put("TotalPremium", "" + total);
		result.put("FinalServiceTax", "" + tax(total));
		result.put("TotalPayable", "" + (total + tax(total)));
		result.put(key, items);
		return result;
	}

	private static Object twoWheeler(Map<String, Object> q) {
		Map<String, String> company = one("calc_tw_companies.txt", "CompanyId", s(q, "CompanyId"));
		// The first tw row whose ccto is at least the CC, so the table must list bands in rising
		// order for the tightest band to win.
		Map<String, String> tariff = tariff("tw", t -> d(q, "CC") <= num(t, "ccto"));
		long od = netOd(q, odRate(tariff, age(q), one("calc_zones.txt", "ZoneId", s(q, "ZoneId"))));
		long tp = tp(q, tariff, "PAOwnDriver", "tw_pa_owner");
		long nilDep = 0;
		// With "Values", the amount sent in NilDepVal is used as is. Otherwise the rate is a
		// percentage of net OD: an OD of 1200 at 15 gives 180.
		if (s(q, "NilDepReq").equals("Yes") && age(q) <= num(company, "nildep_maxage"))
			nilDep = company.get("nildep_ratein").equals("Values") ? Math.round(d(q, "NilDepVal"))
					: Math.round(od * num(company, "nildep_rate") / 100);
		long total = od + tp + nilDep;

		Map<String, String> lines = header(q, company.get("CompanyName"));
		lines.put("Vehicle", s(q, "CC") + " cc, " + s(q, "ManufactureYear"));
		lines.putAll(figures(q, od, tp));
		lines.put("Nil depreciation", "" + nilDep);
		lines.putAll(totals(total));
		int id = save(q, new Quote("Two Wheeler Premium Quotation", lines, 0));

		Map<String, Object> result = new LinkedHashMap<>();
		result.put("TP", "" + tp);
		result.put("NetBasicOd", "" + od);
		result.put("BeforeServiceTax", "" + total);
		result.put("ServiceTax", "" + tax(total));
		result.put("AfterServiceTax", "" + (total + tax(total)));
		result.put("AddOnVal", "" + nilDep);
		result.put("UniqueId", id);
		result.put("PDFFile", pdfUrl(id));
		return result;
	}

	private static Map<String, String> tariff(String vehicle, Predicate<Map<String, String>> fits) {
		for (Map<String, String> t : Backend.rows("calc_motor_tariff.txt", "vehicle", vehicle))
			if (fits.test(t))
				return t;
		throw new IllegalArgumentException("no " + vehicle + " tariff for this cc");
	}

	private static Map<String, String> header(Map<String, Object> q, String company) {
		// Known agents show as "Name (A12)", unknown ones as "(A12)".
		Map<String, String> agent = Backend.rows("users.txt", "code", s(q, "AgentCode")).stream().findFirst().orElse(null);
		Map<String, String> lines = new LinkedHashMap<>();
		lines.put("Agent", (agent == null ? "" : agent.get("name") + " ") + "(" + s(q, "AgentCode") + ")");
		lines.put("Insured", s(q, "InsuredName"));
		lines.put("Company", company);
		return lines;
	}

	private static Map<String, String> figures(Map<String, Object> q, long od, long tp) {
		Map<String, String> lines = new LinkedHashMap<>();
		lines.put("IDV", s(q, "IDV"));
		lines.put("NCB", s(q, "NCB") + "%");
		lines.put("OD premium", "" + od);
		lines.put("TP premium", "" + tp);
		return lines;
	}

	private static Map<String, String> totals(long total) {
		Map<String, String> lines = new LinkedHashMap<>();
		lines.put("Total premium", "" + total);
		lines.put("Tax", "" + tax(total));
		lines.put("Payable premium", "" + (total + tax(total)));
		return lines;
	}

	/** Keeps a quote under the request's UniqueId (a recalculation) or a new one, and serves its PDF. */
	private static int save(Map<String, Object> q, Quote quote) {
		// UniqueId must parse as an int, so even a first calculation must send a number such as 0.
		int id = Integer.parseInt(s(q, "UniqueId"));
		// The id is reused only for an existing quote of the same kind, so a two-wheeler
		// recalculation never overwrites a car quote. Anything else gets a new number.
		if (!QUOTES.containsKey(id) || !QUOTES.get(id).title().equals(quote.title()))
			id = LAST_QUOTE.incrementAndGet();
		// Rebuilt so that "Quote no" comes first in the PDF.
		Map<String, String> lines = new LinkedHashMap<>();
		lines.put("Quote no", "" + id);
		lines.putAll(quote.lines());
		QUOTES.put(id, new Quote(quote.title(), lines, quote.rsa()));
		int quoteId = id;
		// Registering the same path again replaces its route. The lambda reads QUOTES on each
		// download, so later add-on changes show up.
		Backend.route(pdfPath(id), r -> new Backend.Reply(200, "application/pdf", pdf(QUOTES.get(quoteId))));
		return id;
	}

	private static String pdfPath(int id) {
		// The kind is told from the title, so both titles must keep their current first words.
		return "/Quotes/" + (QUOTES.get(id).title().startsWith("Two") ? "TwoWheeler_" : "Car_") + id + ".pdf";
	}

	private static String pdfUrl(int id) {
		return "http://calc-server.example" + pdfPath(id);
	}

	/** A one-page PDF (Helvetica) with the quote's title and lines, written by hand. */
	private static byte[] pdf(Quote quote) {
		// Font F1 at 12 points with a line spacing of 16, starting near the top-left. The title is
		// drawn with Tj, then each line with the ' operator, which moves down one line before
		// showing text.
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td (" + pdfText(quote.title()) + ") Tj");
		quote.lines().forEach((label, value) -> text.append(" (").append(pdfText(label + ": " + value)).append(") '"));
		text.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> "
						+ "/Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		// Each object's offset is taken before it is appended. Counting chars as bytes works only
		// because pdfText leaves nothing outside ASCII.
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		// startxref must hold the byte offset of the xref table, which starts where the objects
		// end. Size 6 counts object 0 and the five objects.
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static String pdfText(String s) {
		// Backslashes are escaped before the parentheses, or the backslashes added for the
		// parentheses would be doubled.
		return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
	}

	// ---- tables and values

	private static Map<String, String> one(String file, String column, String value) {
		// Matching ignores case, and the first row wins. If no row matches, it throws, which gives
		// a 500.
		List<Map<String, String>> rows = Backend.rows(file, column, value);
		if (rows.isEmpty())
			throw new IllegalArgumentException("no " + column + " " + value + " in " + file);
		return rows.get(0);
	}

	/** The rows of a table (those whose column has the value, or all), with only the named columns. */
	private static List<Object> list(String file, String column, String value, String... columns) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> row : column == null ? Backend.table(file) : Backend.rows(file, column, value))
			list.add(pick(row, columns));
		return list;
	}

	private static Map<String, Object> pick(Map<String, String> row, String... columns) {
		Map<String, Object> picked = new LinkedHashMap<>();
		for (String c : columns)
			picked.put(c, row.get(c));
		return picked;
	}

	private static List<Object> rename(List<Object> items, String from1, String to1, String from2, String to2) {
		List<Object> renamed = new ArrayList<>();
		for (Object item : items)
			renamed.add(Map.of(to1, s(item, from1), to2, s(item, from2)));
		return renamed;
	}

	private static List<String> distinct(List<Map<String, String>> rows, String column, String make) {
		List<String> values = new ArrayList<>();
		for (Map<String, String> row : rows)
			if ((make == null || row.get("Make").equals(make)) && !values.contains(row.get(column)))
				values.add(row.get(column));
		return values;
	}

	private static double rule(String name) {
		// Read from calc_rules.txt on every call. A missing rule throws.
		return num(one("calc_rules.txt", "name", name), "value");
	}

	private static long tax(long premium) {
		// With a tax rule of 18, a premium of 10800 gives 1944.
		return Math.round(premium * rule("tax") / 100);
	}

	private static double num(Map<String, String> row, String column) {
		// A missing column or non-numeric text throws, giving a 500.
		return Double.parseDouble(row.get(column));
	}

	/** A request value as text ("" when absent). */
	private static String s(Object object, String key) {
		// Throws ClassCastException when the item is not a JSON object. Numbers and literals come
		// back as their text, and JSON null reads as "".
		Object value = ((Map<?, ?>) object).get(key);
		return value == null ? "" : value.toString();
	}

	/** A request number ("" counts as 0). */
	private static double d(Map<String, Object> q, String key) {
		return s(q, key).isBlank() ? 0 : Double.parseDouble(s(q, key));
	}

	// ---- JSON: objects, arrays and strings; numbers and literals are read as their text

	@SuppressWarnings("unchecked")
	private static Map<String, Object> object(String text) {
		// The top-level value must be an object, or the cast fails.
		return text == null || text.isBlank() ? new LinkedHashMap<>() : (Map<String, Object>) new Reader(text).value();
	}

	/**
	 * A recursive reader over one shared index i. It assumes well-formed input: the ':' after a
	 * key and the closing brackets are consumed without being checked.
	 */
	private static final class Reader {
		private final String s;
		private int i;

		Reader(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			// Objects and arrays share one loop, and c decides which collection is filled and
			// returned.
			if (c == '{' || c == '[') {
				i++;
				Map<String, Object> map = new LinkedHashMap<>();
				List<Object> list = new ArrayList<>();
				skip();
				if (s.charAt(i) == (c == '{' ? '}' : ']'))
					i++;
				else
					do {
						skip();
						if (c == '[')
							list.add(value());
						else {
							String key = string();
							skip();
							i++; // ':'
							map.put(key, value());
						}
						skip();
					} while (s.charAt(i++) == ',');
				return c == '{' ? map : list;
			}
			if (c == '"')
				return string();
			int start = i;
			// A bare value runs up to a delimiter or the end of the text. For example, 12.5 stays
			// "12.5" and true stays "true".
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String literal = s.substring(start, i);
			return literal.equals("null") ? null : literal;
		}

		private String string() {
			StringBuilder out = new StringBuilder();
			// Skips the opening quote.
			i++;
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
						case 'n' -> c = '\n';
						case 't' -> c = '\t';
						case 'r' -> c = '\r';
						case 'b' -> c = '\b';
						case 'f' -> c = '\f';
						case 'u' -> {
							// Reads the four hex digits that follow and moves past them.
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						}
						// Any other escaped char stands for itself, which covers \" and \\.
						default -> {
						}
					}
				}
				out.append(c);
			}
			return out.toString();
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}

	private static String json(Object value) {
		// Keys go through json too, so they are always quoted strings.
		if (value instanceof Map<?, ?> map) {
			List<String> entries = new ArrayList<>();
			map.forEach((k, v) -> entries.add(json(k) + ":" + json(v)));
			return "{" + String.join(",", entries) + "}";
		}
		if (value instanceof List<?> list) {
			List<String> items = new ArrayList<>();
			list.forEach(v -> items.add(json(v)));
			return "[" + String.join(",", items) + "]";
		}
		// Only Numbers are written bare, such as the Integer UniqueId. Booleans and null become
		// quoted strings.
		if (value instanceof Number)
			return value.toString();
		StringBuilder out = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		return out.append('"').toString();
	}
}
