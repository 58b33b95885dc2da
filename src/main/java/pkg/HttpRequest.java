/*
 * Sends GET and POST requests through HttpURLConnection and returns the response text. Both public
 * methods get their connection from open, which sets the connect and read timeouts, and read it
 * through readBody, which closes the reader and disconnects. Any IOException is printed and turned
 * into "". That includes the one getInputStream throws for an error status.
 */
package pkg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls of the program. Both return the response body, or "" when the server can't be
 * reached, answers with an error or the timeout passes.
 */
public class HttpRequest {

	public static String sendGet(String url, String params, int timeoutSeconds) {
		try {
			// params is appended after "?" as given, with no encoding.
			HttpURLConnection conn = open(url + "?" + params, timeoutSeconds);
			return readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String sendPost(String url, String postData, int timeoutSeconds) {
		try {
			HttpURLConnection conn = open(url, timeoutSeconds);
			conn.setRequestMethod("POST");
			// setDoOutput has to come before getOutputStream, which opens the connection for the
			// form-encoded UTF-8 body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			out.append(postData);
			// Closing the writer ends the request body before readBody asks for the response.
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static HttpURLConnection open(String url, int timeoutSeconds) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Seconds become milliseconds. For example, 10 gives 10000 ms to connect and 10000 ms for
		// each read.
		conn.setConnectTimeout(timeoutSeconds * 1000);
		conn.setReadTimeout(timeoutSeconds * 1000);
		return conn;
	}

	/* Lines of the body are joined with "\n" */
	private static String readBody(HttpURLConnection conn) throws IOException {
		StringBuilder body = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				// readLine drops "\r\n" or "\n". Every line then gets '\n', so the result always
				// ends in '\n' unless the body is empty.
				body.append(line).append('\n');
			}
		} finally {
			// The finally block frees the reader and the connection even when reading fails.
			br.close();
			conn.disconnect();
		}
		return body.toString();
	}
}
