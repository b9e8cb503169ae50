/* Company server stand-in (see Backend): the insurance company directory, cashless hospitals and garages, the photo gallery. */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class Directory {
	private static final String NONE = "No data found";
	private static final String PHOTOS = "/PelveVo/Photos/";

	static void register() {
		Backend.route("/irenewand/infocenter.aspx", r -> {
			List<String> records = new ArrayList<>();
			for (Map<String, String> c : Backend.table("infocenter.txt"))
				records.add(fields(c, "~", "name", "address", "website", "email", "phone", "other", "fax", "tollfree", "type"));
			return Backend.Reply.text(String.join("!", records));
		});

		Backend.route("/insurancelogin/hospitalresponse.aspx", r -> list("hospitals.txt", r, ",", "companyname"));
		Backend.route("/insurancelogin/hospitalresponsestate.aspx", r -> list("hospitals.txt", r, ",", "statename", "companyname"));
		Backend.route("/insurancelogin/hospitalresponsecity.aspx",
				r -> list("hospitals.txt", r, ",", "cityname", "companyname", "statename"));
		Backend.route("/insurancelogin/hospitalnameresponse.aspx",
				r -> list("hospitals.txt", r, "~", "hospitalname", "companyname", "statename", "cityname"));
		Backend.route("/insurancelogin/hospitaldetailsresponse.aspx", r -> details(r, "hospitals.txt",
				new String[] { "companyname", "statename", "cityname", "hospitalname" }, "hospitalname", "address", "location",
				"area", "cityname", "statename", "citypart", "std", "phone", "mobile", "email", "website"));

		Backend.route("/insurancelogin/garageresponse.aspx", r -> list("garages.txt", r, ",", "companyname"));
		Backend.route("/insurancelogin/garageresponsestate.aspx", r -> list("garages.txt", r, ",", "statename", "companyname"));
		Backend.route("/insurancelogin/garageresponsecity.aspx",
				r -> list("garages.txt", r, ",", "cityname", "companyname", "statename"));
		Backend.route("/insurancelogin/garagemakeresponse.aspx",
				r -> list("garages.txt", r, ",", "make", "companyname", "statename", "cityname"));
		Backend.route("/insurancelogin/garagenameresponse.aspx",
				r -> list("garages.txt", r, "~", "garagename", "companyname", "statename", "cityname", "make"));
		Backend.route("/insurancelogin/garagedetailsresponse.aspx", r -> details(r, "garages.txt",
				new String[] { "companyname", "statename", "cityname", "make", "garagename" }, "garagename", "address", "zone",
				"area", "cityname", "statename", "citypart", "std", "phone", "mobile", "firstname", "lastname", "email"));

		// The listing names each photo twice (full size and thumbnail, same order); both are served below.
		Backend.route("/PelveVo/PhotoGallery.asmx/GetPhotoGallery", r -> {
			List<String> originals = new ArrayList<>(), thumbs = new ArrayList<>();
			for (Map<String, String> p : Backend.table("gallery.txt")) {
				originals.add("\"http://gallery-service.example" + PHOTOS + "Original/" + p.get("photo") + "\"");
				thumbs.add("\"http://gallery-service.example" + PHOTOS + "Thumb/" + p.get("photo") + "\"");
			}
			return Backend.Reply.json("{\"Original\":[" + String.join(",", originals) + "],\"Thumb\":["
					+ String.join(",", thumbs) + "]}");
		});
		for (Map<String, String> p : Backend.table("gallery.txt")) {
			Backend.route(PHOTOS + "Original/" + p.get("photo"), r -> picture(p, 1));
			Backend.route(PHOTOS + "Thumb/" + p.get("photo"), r -> picture(p, 4));
		}
	}

	/** The rows whose columns equal the request's parameters of the same names. */
	private static List<Map<String, String>> match(String file, Backend.Request r, String... columns) {
		List<Map<String, String>> found = new ArrayList<>();
		rows: for (Map<String, String> row : Backend.table(file)) {
			for (String column : columns)
				if (!row.get(column).equalsIgnoreCase(r.param(column)))
					continue rows;
			found.add(row);
		}
		return found;
	}

	/** The distinct values of a column among the matching rows, or "No data found". */
	private static Backend.Reply list(String file, Backend.Request r, String separator, String column, String... filters) {
		Set<String> values = new LinkedHashSet<>();
		for (Map<String, String> row : match(file, r, filters))
			values.add(row.get(column));
		return Backend.Reply.text(values.isEmpty() ? NONE : String.join(separator, values));
	}

	/** The first matching row's fields joined by "`", or "No data found". */
	private static Backend.Reply details(Backend.Request r, String file, String[] keys, String... columns) {
		List<Map<String, String>> found = match(file, r, keys);
		return Backend.Reply.text(found.isEmpty() ? NONE : fields(found.get(0), "`", columns));
	}

	private static String fields(Map<String, String> row, String separator, String... columns) {
		List<String> values = new ArrayList<>();
		for (String column : columns)
			values.add(row.get(column));
		return String.join(separator, values);
	}

	/** A plain PNG of the photo's colour, its size divided by the given factor. */
	private static Backend.Reply picture(Map<String, String> photo, int divide) throws IOException {
		BufferedImage image = new BufferedImage(Integer.parseInt(photo.get("width")) / divide,
				Integer.parseInt(photo.get("height")) / divide, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(photo.get("colour"), 16);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Backend.Reply(200, "image/png", png.toByteArray());
	}
}
