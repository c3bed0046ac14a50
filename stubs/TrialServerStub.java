import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN for the trial's server, which is outside this project: a small working replacement that
 * serves the protocol of the plug-in (visits, form records, DICOM zips, file uploads) from its data
 * file, checks HTTP Basic credentials, and keeps what is saved while it runs.
 * Start: java -cp 'target/lib/*' stubs/TrialServerStub.java PORT stubs/trial-data.json UPLOAD_FOLDER
 */
public class TrialServerStub {
	
	private static JsonObject data;
	private static File dicomFolder;
	private static File uploadFolder;
	
	public static void main(String[] args) throws IOException {
		File dataFile = new File(args[1]);
		data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
		dicomFolder = new File(dataFile.getAbsoluteFile().getParentFile(), "dicom");
		uploadFolder = new File(args[2]);
		uploadFolder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/visits", TrialServerStub::handle);
		server.start();
		System.out.println("Trial server stand-in on http://127.0.0.1:" + args[0]);
	}
	
	private static synchronized void handle(HttpExchange exchange) throws IOException {
		JsonArray studies = getStudiesOfUser(exchange.getRequestHeaders().getFirst("Authorization"));
		if (studies == null) {
			respond(exchange, 401, "Wrong username or password".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// "", "visits", visitId, "form" | "dicom" | "files", key
		String[] path = exchange.getRequestURI().getPath().split("/");
		JsonArray userVisits = new JsonArray();
		JsonObject visit = null;
		for (JsonElement element : data.getAsJsonArray("visits")) {
			JsonObject candidate = element.getAsJsonObject();
			if (!studies.contains(candidate.get("study"))) continue;
			JsonObject listed = candidate.deepCopy();
			listed.remove("form");
			userVisits.add(listed);
			if (path.length > 3 && candidate.get("visitId").getAsString().equals(path[2])) visit = candidate;
		}
		if (path.length == 2) {
			respond(exchange, 200, userVisits.toString().getBytes(StandardCharsets.UTF_8));
		} else if (visit == null) {
			respond(exchange, 404, "No such visit".getBytes(StandardCharsets.UTF_8));
		} else if (path[3].equals("form") && exchange.getRequestMethod().equals("POST")) {
			saveForm(visit, JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
			if ("validate=1".equals(exchange.getRequestURI().getQuery())) {
				visit.addProperty("status", "Done");
				visit.addProperty("reviewAvailable", false);
			}
			respond(exchange, 200, new byte[0]);
		} else if (path[3].equals("form")) {
			respond(exchange, 200, visit.get("form").toString().getBytes(StandardCharsets.UTF_8));
		} else if (path[3].equals("dicom")) {
			respond(exchange, 200, zipFolder(new File(dicomFolder, visit.get("studyUID").getAsString())));
		} else if (path[3].equals("files") && path.length == 5) {
			Files.write(new File(uploadFolder, path[2] + "_" + path[4] + ".csv").toPath(), exchange.getRequestBody().readAllBytes());
			respond(exchange, 200, new byte[0]);
		} else {
			respond(exchange, 404, "Unknown request".getBytes(StandardCharsets.UTF_8));
		}
	}
	
	/**
	 * @return the studies of the user of these HTTP Basic credentials, or null when they are wrong
	 */
	private static JsonArray getStudiesOfUser(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) return null;
		String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		JsonObject user = data.getAsJsonObject("users").getAsJsonObject(credentials[0]);
		if (user == null || credentials.length < 2 || !user.get("password").getAsString().equals(credentials[1])) return null;
		return user.getAsJsonArray("studies");
	}
	
	/**
	 * A record with a "review" key takes the body there; else each key of the record takes the
	 * body's value, or null
	 */
	private static void saveForm(JsonObject visit, JsonObject body) {
		JsonObject record = visit.getAsJsonObject("form");
		if (record.has("review")) {
			record.add("review", body);
			return;
		}
		for (String key : record.keySet()) {
			record.add(key, body.has(key) ? body.get(key) : JsonNull.INSTANCE);
		}
	}
	
	private static byte[] zipFolder(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			File[] files = folder.listFiles();
			for (File file : files == null ? new File[0] : files) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
	
	private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
	
}
