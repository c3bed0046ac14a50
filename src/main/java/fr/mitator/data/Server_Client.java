/*
 * Wraps the trial server's HTTP API. Each public call builds a path under the server address and
 * goes through send, which adds the Basic authorization header and turns the response into the
 * type the caller asked for. getStudies groups the server's flat list of visits into studies and
 * their patients. getForm and sendForm carry a visit's form record as JSON, getDicom unpacks the
 * zipped series into a new temporary folder, and sendFile uploads a file. Failures from send reach
 * the caller as IOException, with a message that the dialogs show as it is.
 */
package fr.mitator.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandler;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The calls to the trial's server, each with the reviewer's HTTP Basic credentials.
 */
public class Server_Client {
	
	private String serverAddress;
	/**
	 * The full header value is built once in the constructor and reused on every request.
	 */
	private String authorization;
	/**
	 * Form_Generic and Reviewer_Controller build a new Server_Client for each action, so this
	 * client lives only for that action, and edits in the Setup tab take effect on the next call.
	 */
	private HttpClient httpClient = HttpClient.newHttpClient();
	
	public Server_Client(String serverAddress, String username, String password) {
		this.serverAddress=serverAddress;
		// The header is "Basic " plus the Base64 of "username:password" in UTF-8. For example,
		// user "a" with password "b" encodes "a:b" and gives "Basic YTpi".
		this.authorization="Basic "+Base64.getEncoder().encodeToString((username+":"+password).getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * @return the studies awaiting the reviewer's review, by study name
	 */
	public HashMap<String, Study> getStudies() throws IOException {
		HashMap<String, Study> studies = new HashMap<String, Study>();
		// The response body must be a JSON array, and each element is one visit carrying its own
		// study name and patient number.
		for(JsonElement element : JsonParser.parseString(send("GET", "/visits", BodyPublishers.noBody(), BodyHandlers.ofString())).getAsJsonArray()) {
			JsonObject visit = element.getAsJsonObject();
			String studyName = visit.get("study").getAsString();
			String patientNum = visit.get("patientNum").getAsString();
			// The first visit of a study creates the Study, keyed by its name.
			Study study = studies.computeIfAbsent(studyName, Study::new);
			Patient patient = null;
			// A patient is added only when no patient with that number exists yet, so each number
			// appears once and patients keep the order in which they first appear.
			for(Patient studyPatient : study.patientList) {
				if(studyPatient.patientNumber.equals(patientNum)) patient = studyPatient;
			}
			if(patient == null) {
				patient = new Patient(patientNum);
				study.patientList.add(patient);
			}
			// The date text is parsed as an ISO local date and turned into a Date at midnight in
			// the system time zone.
			Date studyDate = Date.from(LocalDate.parse(visit.get("studyDate").getAsString()).atStartOfDay(ZoneId.systemDefault()).toInstant());
			// Visits are appended under their patient in response order.
			patient.visits.add(new Visits(patientNum, visit.get("visitModality").getAsString(), visit.get("visitId").getAsInt(),
					visit.get("visitType").getAsString(), visit.get("status").getAsString(), studyName, studyDate,
					visit.get("studyUID").getAsString(), visit.get("reviewAvailable").getAsBoolean()));
		}
		return studies;
	}
	
	/**
	 * @return the visit's form record, every key of its form, null where nothing is saved
	 */
	public JsonObject getForm(int visitId) throws IOException {
		return JsonParser.parseString(send("GET", "/visits/"+visitId+"/form", BodyPublishers.noBody(), BodyHandlers.ofString())).getAsJsonObject();
	}
	
	/**
	 * @param validate true to end the review, false to save a draft
	 */
	public void sendForm(int visitId, JsonObject form, boolean validate) throws IOException {
		// The validate flag travels as a query parameter, 1 or 0. The response body is discarded,
		// so only send's status check decides success.
		send("POST", "/visits/"+visitId+"/form?validate="+(validate ? 1 : 0), BodyPublishers.ofString(form.toString()), BodyHandlers.discarding());
	}
	
	/**
	 * @return a new temporary folder holding the visit's DICOM files
	 */
	public File getDicom(int visitId) throws IOException {
		// Each call makes a new folder, and this method does not delete it.
		File folder = Files.createTempDirectory("mitator-dicom").toFile();
		try(ZipInputStream zip = new ZipInputStream(send("GET", "/visits/"+visitId+"/dicom", BodyPublishers.noBody(), BodyHandlers.ofInputStream()))) {
			ZipEntry entry;
			while((entry = zip.getNextEntry()) != null) {
				// Only the last name part of each entry is kept, so the zip's folders are
				// flattened. Two entries with the same file name make Files.copy fail with
				// FileAlreadyExistsException, which is an IOException.
				Files.copy(zip, new File(folder, new File(entry.getName()).getName()).toPath());
			}
		}
		// A zip with no entries still yields a folder, so an empty folder is turned into an error
		// here.
		if(folder.list().length == 0) throw new IOException("The server holds no DICOM file for this visit");
		return folder;
	}
	
	/**
	 * Stores a file of the visit on the server under a file key
	 */
	public void sendFile(int visitId, String key, File file) throws IOException {
		send("POST", "/visits/"+visitId+"/files/"+key, BodyPublishers.ofFile(file.toPath()), BodyHandlers.discarding());
	}
	
	private <T> T send(String method, String path, BodyPublisher body, BodyHandler<T> bodyHandler) throws IOException {
		HttpResponse<T> response;
		try {
			// URI.create and the request builder throw IllegalArgumentException for a malformed
			// address or one without an http scheme. For example, an empty address leaves only the
			// path, and the next catch reports it.
			HttpRequest request = HttpRequest.newBuilder(URI.create(serverAddress+path)).header("Authorization", authorization).method(method, body).build();
			response = httpClient.send(request, bodyHandler);
		} catch(IllegalArgumentException e) {
			throw new IOException("Invalid server address: "+serverAddress);
		} catch(ConnectException e) {
			throw new IOException("Server unreachable: "+serverAddress);
		} catch(InterruptedException e) {
			throw new IOException(e);
		}
		// A 401 gets its own message, and the sign-in dialog shows it after "Sign in failed: ".
		if(response.statusCode() == 401) throw new IOException("Wrong username or password");
		// Any status other than 200 is an error, including other 2xx codes.
		if(response.statusCode() != 200) throw new IOException("Server error "+response.statusCode()+" for "+path);
		return response.body();
	}
	
}
