/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android's SDK 35 runtime no longer
 * carries. A small replacement with the members the app calls, handing the requests on to
 * Apache httpclient 4.5.14 (DefaultHttpClient). https goes through the JDK's TLS with host name
 * checks: httpclient's own SSL socket factories clash with the old org.apache.http copies in
 * android-all, so a small layered socket factory takes their place.
 */
package android.net.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient {

	private static final int CONNECT_TIMEOUT = 60 * 1000;

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(String userAgent) {
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemes.register(new Scheme("https", 443, new TlsSocketFactory()));
		// Unlike the platform's newInstance, no socket or connection timeout is set here and
		// redirects stay on. Only https connects get the 60-second limit.
		delegate = new DefaultHttpClient(new PoolingClientConnectionManager(schemes));
		delegate.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	/** The client's own parameters: what is set here applies to its requests. */
	public HttpParams getParams() {
		return delegate.getParams();
	}

	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return delegate.execute(request, context);
	}

	public void close() {
		delegate.getConnectionManager().shutdown();
	}

	/** TLS over a connected socket, through the JDK's default SSL factory, checking the host name. */
	private static final class TlsSocketFactory implements SchemeLayeredSocketFactory {

		private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params) throws IOException {
			if (socket == null) {
				socket = new Socket();
			}
			if (local != null) {
				socket.bind(local);
			}
			socket.connect(remote, CONNECT_TIMEOUT);
			return createLayeredSocket(socket, remote.getHostName(), remote.getPort(), params);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
			SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			ssl.startHandshake();
			return ssl;
		}

		@Override
		public boolean isSecure(Socket socket) {
			return true;
		}
	}
}
