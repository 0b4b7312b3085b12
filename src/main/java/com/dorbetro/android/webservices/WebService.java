/*
 * Wraps one HTTP exchange per instance: a subclass or caller sets the request, invoke runs the
 * prepare hook and then executes it, and the response is read back as a status code, stream,
 * string or file. Every instance executes through one lazily built static context that holds a
 * shared cookie store, so cookies set by one response go out with later requests. Each instance
 * owns its own client, which dispose closes; finalize also calls dispose.
 */
package com.dorbetro.android.webservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public abstract class WebService {

	private static CookieStore cookieStore = null;
	private static HttpContext httpContext = null;

	protected Context applicationContext;

	protected AndroidHttpClient client;
	protected HttpRequestBase request;
	protected HttpResponse response;
	protected String query = null;

	public static CookieStore getCookieStore() {
		if (cookieStore == null)
			cookieStore = new BasicCookieStore();
		return cookieStore;
	}

	/**
	 * Builds the context once and binds the shared cookie store to it, so every execute in run
	 * reads and writes the same cookies.
	 */
	public static HttpContext getHttpContext() {
		if (httpContext == null) {
			httpContext = new SyncBasicHttpContext(new BasicHttpContext());
			httpContext.setAttribute(ClientContext.COOKIE_STORE, getCookieStore());
		}
		return httpContext;
	}

	/**
	 * Follows only 302 responses and escapes spaces in the Location value as %20 before parsing; a
	 * missing or unparsable Location yields a null URI.
	 */
	protected class EncodingRedirectHandler implements RedirectHandler {

		@Override
		public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
			String link = null;
			URI redirect = null;

			Header locationHeader = response.getFirstHeader("Location");

			if (locationHeader != null) {
				link = locationHeader.getValue();

				try {
					redirect = new URI(link.replace(" ", "%20"));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}

			return redirect;
		}

		@Override
		public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
			int responseCode = response.getStatusLine().getStatusCode();

			switch (responseCode) {
			case HttpStatus.SC_MOVED_TEMPORARILY:
				return true;
			default:
				return false;
			}
		}

	}

	/**
	 * Leaves query and request null, so setRequest must be called before invoke; otherwise run
	 * throws and invoke only prints the stack trace.
	 */
	public WebService(Context context) {
		applicationContext = context.getApplicationContext();

		client = AndroidHttpClient.newInstance("PasqNetConnector");

		client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

	}

	public WebService(Context context, String url) {
		query = url;
		applicationContext = context.getApplicationContext();

		client = AndroidHttpClient.newInstance("PasqNetConnector");

		client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

	}

	/**
	 * Returns false when there is no active network, and true while one is connected or still
	 * connecting.
	 */
	public static boolean isOnline(Context c) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) c.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ninfo = cm.getActiveNetworkInfo();

		if (ninfo != null)
			result = ninfo.isConnectedOrConnecting();

		return result;
	}

	public boolean isOnline() {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ninfo = cm.getActiveNetworkInfo();

		if (ninfo != null)
			result = ninfo.isConnectedOrConnecting();

		return result;
	}

	protected void prepare() throws Exception {
	}

	protected void run() throws Exception {
		// Adds a fixed app identification header to every request, then executes it with the
		// shared context so cookies persist between instances.
		request.setHeader("X-Wayin-App", "Android 1.0");
		response = client.execute(request, getHttpContext());
	}

	/**
	 * Returns 0 when no response has been received, for example when invoke caught an exception.
	 */
	public int getStatusCode() {
		int result = 0;
		HttpResponse response = getResponse();
		if (response != null)
			result = response.getStatusLine().getStatusCode();
		return result;
	}

	public HttpResponse getResponse() {
		return response;
	}

	public void setResponse(HttpResponse response) {
		this.response = response;
	}

	public HttpRequestBase getRequest() {
		return request;
	}

	public void setRequest(HttpRequestBase request) {
		this.request = request;
	}

	/**
	 * Exceptions from prepare or run are printed and swallowed; callers learn of a failure only
	 * through a null response or a status code of 0.
	 */
	public void invoke() {
		try {
			prepare();
			run();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The null check makes repeated calls, including the one from finalize, do nothing after the
	 * first.
	 */
	public void dispose() {
		if (client != null) {
			client.close();
			client = null;
			request = null;
			response = null;
		}
	}

	/**
	 * Any failure, such as no response or no entity, yields null instead of an exception.
	 */
	public InputStream getResponseStream() {
		InputStream result = null;

		try {
			result = response.getEntity().getContent();
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Copies the body in 10 KB chunks into a new temporary file named file_*.tmp in dataDir; on a
	 * read or write error it returns null, but the partly written file stays on disk.
	 */
	public File saveResponseData(File dataDir) {
		File result = null;

		try {
			InputStream inStream = new BufferedInputStream(getResponseStream());
			result = File.createTempFile("file_", null, dataDir);

			OutputStream outStream = new BufferedOutputStream(new FileOutputStream(result));

			if (inStream != null && outStream != null) {
				byte[] buf = new byte[10240];
				int bytesRead;

				try {
					while ((bytesRead = inStream.read(buf, 0, buf.length)) != -1)
						outStream.write(buf, 0, bytesRead);
				} catch (IOException ex) {
					result = null;
					ex.printStackTrace();
				} finally {
					try {
						inStream.close();
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads the body line by line in the platform default charset and appends \n after each line,
	 * so a non-empty result always ends with one; a read error returns the text read so far.
	 */
	public String getResponseString() {
		String result = null;
		InputStream responseStream = getResponseStream();

		if (responseStream != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));

			StringBuilder sb = new StringBuilder();

			String line = null;

			try {
				while ((line = reader.readLine()) != null)
					sb.append(line + "\n");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					responseStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			result = sb.toString();
		}

		return result;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	@Override
	public void finalize() {
		dispose();
	}
}
