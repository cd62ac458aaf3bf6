/*
 * Sends one GET or POST and returns the body as text, never throwing to the caller. Each request
 * builds its own HttpClient through getNewHttpClient, with HTTP/1.1, UTF-8, the two timeouts and a
 * scheme registry for http and https, and shuts its connection manager down when the request ends,
 * so no connection is shared between calls. Any failure, from a network error to a non-200 status,
 * reaches the caller only as "" plus a log line.
 */
package cn.net.belmerix.https;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP access to the museum server. The servers are reached over http:80 or https:443
 * (server table, port 443 and ssl by default); their certificates are not checked.
 */
public class MyHttpClient {
	static final String TAG = "MyHttpClient";
	/** 连接超时 (ms) */
	static final int CONNECTION_TIMEOUT = 10000;
	/** 读取超时 (ms) */
	static final int SO_TIMEOUT = 20000;

	public MyHttpClient() {
	}

	/**
	 * 返回一个带超时设置、接受任何证书的HttpClient。不抛出异常。
	 */
	public static HttpClient getNewHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// UTF-8 is the default charset for bodies that name none.
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		SchemeRegistry registry = new SchemeRegistry();
		// Plain http is always registered, on port 80 when a URL gives no port.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty key store, which the SSLSocketFactory constructor
			// requires.
			trustStore.load(null, null);
			SSLSocketFactory sf = new TrustAllSSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			registry.register(new Scheme("https", sf, 443));
		} catch (Throwable e) {
			Log.e(TAG, "https setup failed: " + e);
			try {
				registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			} catch (Throwable e2) {
				Log.e(TAG, "no https: " + e2);
			}
		}
		// The thread-safe manager lets a client be used from several threads, though each client
		// here serves one request.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(ccm, params);
	}

	/**
	 * GET请求，HTTP 200时以UTF-8返回内容；其他状态或任何错误时返回""，从不返回null。
	 */
	public String GetResponse(String url, Context c) {
		return respond(new HttpGet(url), url);
	}

	/**
	 * POST请求，form为请求体中的表单字段；回复的处理与GetResponse相同。
	 */
	public String PostResponse(String url, List<NameValuePair> form, Context c) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "PostResponse failed: " + e);
			// The request is not sent when the form cannot be encoded.
			return "";
		}
		return respond(post, url);
	}

	/** 发出请求：HTTP 200时以UTF-8返回内容，否则返回""。 */
	private String respond(HttpUriRequest request, String url) {
		HttpClient client = null;
		try {
			// A new client per request; the finally block below shuts it down.
			client = getNewHttpClient();
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			// A 200 with no body counts as a failure and gives "".
			if (code == 200 && response.getEntity() != null) {
				String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				return result == null ? "" : result;
			}
			Log.e(TAG, "response code " + code + " for " + url);
		} catch (Exception e) {
			Log.e(TAG, request.getMethod() + " failed: " + e);
		} finally {
			if (client != null) {
				// Shutting down closes the client's connections, also after an exception.
				client.getConnectionManager().shutdown();
			}
		}
		return "";
	}

	/**
	 * An SSLSocketFactory whose sockets accept any server certificate.
	 */
	static class TrustAllSSLSocketFactory extends SSLSocketFactory {
		/**
		 * Created while the object is built; if TLS is unavailable the exception leaves the
		 * constructor and is caught in getNewHttpClient.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TrustAllSSLSocketFactory(KeyStore truststore) throws Exception {
			super(truststore);
			TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType)
						throws CertificateException {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType)
						throws CertificateException {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			};
			sslContext.init(null, new TrustManager[] { tm }, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
				throws IOException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
