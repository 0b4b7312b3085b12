/*
 * Performs blocking HTTP requests and returns the whole response body as text. httpRequest reads a
 * URL (a GET for http), and httpPost sends form-encoded data and reads the reply. Both collect the
 * body line by line into a StringBuffer, log any failure under TAG and rethrow it to the caller.
 */
package com.garleria.racecourses.android.base.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class NetService {
	
	public static String TAG = "NetService";
	
	/**
	 * Executa una peticio HTTP
	 * @param sUrl URL de la peticio
	 * @return Buffer amb el contingut obtingut de la peticio
	 * @throws IOException 
	 * @throws MalformedURLException 
	 */
	public static StringBuffer httpRequest(String sUrl) throws Exception {
		// Each line is appended with "\n", so CR/LF endings come back as "\n" and the last line
		// gains one even if the body lacked it; an empty body gives an empty buffer.
		StringBuffer buff = new StringBuffer();
		try {
			
			InputStream ins = null;
			try {
				URL updateURL = new URL(sUrl);
				URLConnection conn = updateURL.openConnection();
				ins = conn.getInputStream();
			} catch (MalformedURLException e) {
				Log.e(TAG, "Error making URL request " + e.getMessage());
				// A connection failure is logged here and again by the outer catch before it
				// reaches the caller.
				throw e;
			} catch (IOException e) {
				Log.e(TAG, "Error making URL request " + e.getMessage());
				throw e;
			}

			// No charset is given, so the body is decoded with the platform default.
			InputStreamReader isr = new InputStreamReader(ins);
			BufferedReader in = new BufferedReader(isr, 8 * 1024);

			String inputLine = ""; 

			try {
				while ((inputLine = in.readLine()) != null) {
					buff.append(inputLine + "\n");
				}			
			} finally {
				// Closed whether or not reading succeeds, which releases the connection.
				in.close();
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "HttpRequest: MalformedURLException: "+e.toString());
			throw e;
		} catch (IOException e) {
			Log.e(TAG, "HttpRequest: IOException: "+e.toString());				
			throw e;
		} catch (Exception e) {
			Log.e(TAG, "HttpRequest: Exception: "+e.toString());
			throw e;
		}
		return buff;
	}
	
	/**
	 * Metode per fer un POST de dades a una URL remota
	 */
	public static StringBuffer httpPost(String sUrl, String data) throws Exception {
		
		Log.i("tag", "HTTP POST");
		Log.i("tag", "HTTP url: "+sUrl);
		Log.i("tag", "HTTP data: "+data);
		
		StringBuffer buff = new StringBuffer();
		HttpURLConnection con = null;
		try {
			URL myurl = new URL(sUrl);
			con = ( HttpURLConnection ) myurl.openConnection();
			
			// These settings must be made before connect(); setting them on a connected
			// HttpURLConnection throws IllegalStateException.
			con.setRequestMethod("POST");

	        con.setDoOutput(true);
	        con.setUseCaches(false);
	        con.setRequestProperty("Content-Type", 
	        		"application/x-www-form-urlencoded");
			
			con.connect();
			
			// data is written as it is, so the caller must pass it already form-encoded, for
			// example "a=1&b=2"; the writer uses the platform default charset.
			OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
			wr.write(data);
			wr.flush();
			
			// For an HTTP error status, getInputStream throws an IOException, which the catch
			// below logs and rethrows.
			BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()), 8 * 1024);
			String line = ""; 
			while ((line = rd.readLine()) != null) {
				buff.append(line + "\n");
			}
			wr.close();
			rd.close();
		} catch (MalformedURLException e) {
			Log.e(TAG, "HttpRequest: MalformedURLException: "+e.toString());
			throw e;
		} catch (IOException e) {
			Log.e(TAG, "HttpRequest: IOException: "+e.toString());				
			throw e;
		} catch (Exception e) {
			Log.e(TAG, "HttpRequest: Exception: "+e.toString());		
			throw e;
		} finally {
			if (con != null) {
				// Runs after success and after failure, so the connection is released even when
				// reading throws.
				con.disconnect();
			}
		}

		return buff;
	}
}
