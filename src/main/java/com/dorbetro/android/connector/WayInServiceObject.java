/*
 * Shared static base for service model objects: it keeps the application context, the server host,
 * a web cache, one lazily built JSON mapper and a map of listeners by URL. initializeConnector
 * must run first, since the request helpers use the stored context and host. Each request helper
 * builds the full URL and checks isOnline. It then invokes a WebGet, WebDelete, WebJSONPost or
 * WebJSONPut, and either maps a 2xx body to the requested class or turns the error body into a
 * thrown ServiceException. Model fields travel through the same mapper in both directions.
 */
package com.dorbetro.android.connector;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.dorbetro.android.webservices.WebCache;
import com.dorbetro.android.webservices.WebDelete;
import com.dorbetro.android.webservices.WebGet;
import com.dorbetro.android.webservices.WebJSONPost;
import com.dorbetro.android.webservices.WebJSONPut;
import com.dorbetro.android.webservices.WebService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class WayInServiceObject implements Serializable {

	public static final String DOMAIN_TEST = "www-test.service.example";
	public static final String DOMAIN_DEVELOPMENT = "dev.staging.service.example";
	public static final String DOMAIN_PRODUCTION = "www.service.example";	
	
	
	/**
	 * Set only by initializeConnector; every Web request object and the cache are built with it.
	 */
	private static Context applicationContext = null;
	/**
	 * Host name with no scheme, such as one of the DOMAIN constants; the scheme is added per
	 * request.
	 */
	private static String baseURL;
	private static ObjectMapper objectMapper;
	private static WebCache cache = null;
	/**
	 * Maps a URL to the listeners waiting on it; a URL counts as running while it has an entry,
	 * even an empty list.
	 */
	private static HashMap<String, List> serviceCoordinator = null;
	
	@JsonIgnore 
	public static HashMap<String, List> getServiceCoordinator() {
		if (serviceCoordinator == null) {
			serviceCoordinator = new HashMap<String, List>();
		}
		return serviceCoordinator;
	}
	
	/**
	 * Creates the URL's list on first use and appends the listener, so adding the same listener
	 * twice leaves two entries.
	 */
	public static void addToCoordinator(String url, Object listener) {
		HashMap<String, List> sc = getServiceCoordinator();
		List list = sc.get(url);
		if (list == null) {
			list = new ArrayList();
			sc.put(url, list);
		}
		list.add(listener);
	}
	
	/**
	 * Removing the whole entry ends the running state that isRunning reports and drops every
	 * listener for that URL.
	 */
	public static void removeFromCoordinator(String url) {
		HashMap<String, List> sc = getServiceCoordinator();
		synchronized(serviceCoordinator) {
			sc.remove(url);
		}
	}
	
	/**
	 * True only when an entry exists, whatever the list holds.
	 */
	public static boolean isRunning(String url) {
		HashMap<String, List> sc = getServiceCoordinator();
		synchronized(serviceCoordinator){
			List list = sc.get(url);
			if (list != null) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Returns null for a URL with no entry; the cast holds because addToCoordinator stores
	 * ArrayList instances.
	 */
	public static ArrayList getListenersForURL(String url){
		HashMap<String, List> sc = getServiceCoordinator();
		synchronized(serviceCoordinator){
			return (ArrayList)sc.get(url);
		}
		
	}
	
	/**
	 * Built once with whatever context is set at the first call; initializeConnector sets the
	 * context before its own first call here.
	 */
	@JsonIgnore 
	public static WebCache getCache() {
		if (cache == null) {
			cache = new WebCache(applicationContext);
		}
		return cache;
	}
	
	protected static final String authCookieName = "wayin_auth";
	
	@JsonIgnore 
	public static Context getApplicationContext() {
		return applicationContext;
	}
	
	@JsonIgnore 
	public static void initializeConnector(Context context, String domain) {
		//Initialize the global context
		applicationContext = context.getApplicationContext();
		baseURL = domain;
		CookieSyncManager.createInstance(applicationContext);
		// Reads the saved auth cookie from the cache and, if found, puts it in the shared cookie
		// store so later requests carry it.
		Cookie authCookie = getCache().getCookie(authCookieName);
		if (authCookie != null) {
			WebService.getCookieStore().addCookie(authCookie);
		}
		
	}
	
	public static String getDefaultBaseURL(boolean useSSL) {
		String url = baseURL;
		if (useSSL) {
			url = "https://" + url;
		} else {
			url = "http://" + url;
		}
		return url;
	}
	
	public static String getServiceURL(String restEndpoint) {
		return getServiceURL(restEndpoint, true);
	}
	
	public static String getServiceURL(String restEndpoint, boolean useSSL) {
		if (!restEndpoint.startsWith("http")) {
			restEndpoint = getDefaultBaseURL(useSSL) + restEndpoint;
		}
		return restEndpoint;
	}

	/**
	 * Returns true on any 2xx status; every other outcome throws, so it never returns false.
	 */
	public static boolean serviceDelete(String serviceUrl) throws ServiceException { 
		WebDelete service = new WebDelete(applicationContext, serviceUrl);
		if (service.isOnline()) { 
			service.invoke();
			int resCode = service.getStatusCode();
			String resString = service.getResponseString();
			boolean result = true;
			// A non-2xx status is turned into a ServiceException built from the JSON error body's
			// response, type and result keys, carrying the HTTP status.
			if (resCode < 200 || resCode > 299) {
				//Error returned from service.  
				//Get the error returned in JSON format
				Map<String, Object> errorMessage = mapFromJSON(resString);
				//Create a ServiceException and populate the values
				ServiceException serviceException = null;
				// An empty body parses to an empty map, so it takes this branch with null message,
				// type and result but the real status; only a body that fails to parse gives null
				// and the -1 fallback.
				if (errorMessage != null) {
					serviceException = new ServiceException((String)errorMessage.get("response"));
					serviceException.setType((String)errorMessage.get("type"));
					serviceException.setResult((String)errorMessage.get("result"));
					serviceException.setStatusCode(resCode);
				} else {
					serviceException = new ServiceException("Unknown service exception.");
					serviceException.setResult("");
					serviceException.setStatusCode(-1);
				}
				// The request is disposed before the throw, as on the success path.
				service.dispose();
				throw serviceException;
			}
			service.dispose();
			return result;
		} else  {
			// Offline requests are never sent; status 0 with type network error sets this case
			// apart from -1 parse failures and real HTTP codes.
			ServiceException serviceException = new ServiceException("Network connection unavailable");
			serviceException.setType("network error");
			serviceException.setStatusCode(0);
			throw serviceException;
		}
	}
	
	/**
	 * Same flow as serviceDelete, but a 2xx body is mapped to clazz; a body that does not map
	 * yields null rather than an exception, since objectFromJSON catches the error.
	 */
	public static <T> T serviceGet(String serviceUrl, Class<T> clazz) throws ServiceException { 
		WebGet service = new WebGet(applicationContext, serviceUrl);
		if (service.isOnline()) { 
			service.invoke();
			int resCode = service.getStatusCode();
			String resString = service.getResponseString();
			T newObject = null;
			if (resCode >= 200 && resCode <= 299) {
				//We were successful
				newObject = objectFromJSON(resString, clazz);
			} else {
				//Error returned from service.  
				//Get the error returned in JSON format
				Map<String, Object> errorMessage = mapFromJSON(resString);
				//Create a ServiceException and populate the values
				ServiceException serviceException = null;
				if (errorMessage != null) {
					serviceException = new ServiceException((String)errorMessage.get("response"));
					serviceException.setType((String)errorMessage.get("type"));
					serviceException.setResult((String)errorMessage.get("result"));
					serviceException.setStatusCode(resCode);
				} else {
					serviceException = new ServiceException("Unknown service exception.");
					serviceException.setResult("");
					serviceException.setStatusCode(-1);
				}
				service.dispose();
				throw serviceException;
			}
			service.dispose();
			return newObject;
		} else  {
			ServiceException serviceException = new ServiceException("Network connection unavailable");
			serviceException.setType("network error");
			serviceException.setStatusCode(0);
			throw serviceException;
		}
	}
	
	/**
	 * Serializes postObject with the shared mapper; if that fails the body sent is an empty
	 * string.
	 */
	public static <T> T servicePost(String serviceUrl, Class<T> clazz, Object postObject, String contentType) throws ServiceException {
		String json = objectToJSON(postObject);
		return servicePost(serviceUrl, clazz, json, contentType);
	}
	
	/**
	 * The caller's content type is set as a header on the request before invoke; status handling
	 * matches serviceGet.
	 */
	public static <T> T servicePost(String serviceUrl, Class<T> clazz, String json, String contentType) throws ServiceException {
		WebJSONPost service = new WebJSONPost(applicationContext, serviceUrl);
		if (service.isOnline()) {
			service.setBody(json);
			service.getRequest().setHeader("Content-Type", contentType);
			service.invoke();
			int resCode = service.getStatusCode();
			String resString = service.getResponseString();
			T newObject = null;
			if (resCode >= 200 && resCode <= 299) {
				//We were successful
				newObject = objectFromJSON(resString, clazz);
			} else {
				//Error returned from service.  
				//Get the error returned in JSON format
				Map<String, Object> errorMessage = mapFromJSON(resString);
				//Create a ServiceException and populate the values
				ServiceException serviceException = null;
				if (errorMessage != null) {
					serviceException = new ServiceException((String)errorMessage.get("response"));
					serviceException.setType((String)errorMessage.get("type"));
					serviceException.setResult((String)errorMessage.get("result"));
					serviceException.setStatusCode(resCode);
				} else {
					serviceException = new ServiceException("Unknown service exception.");
					serviceException.setResult("");
					serviceException.setStatusCode(-1);
				}
				service.dispose();
				throw serviceException;
			}
			service.dispose();
			return newObject;
		} else  {
			ServiceException serviceException = new ServiceException("Network connection unavailable");
			serviceException.setType("network error");
			serviceException.setStatusCode(0);
			throw serviceException;
		}
	}
	
	/**
	 * Same as the Object form of servicePost, but sends the JSON with PUT.
	 */
	public static <T> T servicePut(String serviceUrl, Class<T> clazz, Object postObject, String contentType) throws ServiceException {
		String json = objectToJSON(postObject);
		return servicePut(serviceUrl, clazz, json, contentType);
	}
	
	public static <T> T servicePut(String serviceUrl, Class<T> clazz, String json, String contentType) throws ServiceException {
		WebJSONPut service = new WebJSONPut(applicationContext, serviceUrl);
		if (service.isOnline()) {
			service.setBody(json);
			service.getRequest().setHeader("Content-type", contentType);
			service.invoke();
			int resCode = service.getStatusCode();
			String resString = service.getResponseString();
			T newObject = null;
			if (resCode >= 200 && resCode <= 299) {
				//We were successful
				newObject = objectFromJSON(resString, clazz);
			} else {
				//Error returned from service.  
				//Get the error returned in JSON format
				Map<String, Object> errorMessage = mapFromJSON(resString);
				//Create a ServiceException and populate the values
				ServiceException serviceException = null;
				if (errorMessage != null) {
					serviceException = new ServiceException((String)errorMessage.get("response"));
					serviceException.setType((String)errorMessage.get("type"));
					serviceException.setResult((String)errorMessage.get("result"));
					serviceException.setStatusCode(resCode);
				} else {
					serviceException = new ServiceException("Unknown service exception.");
					serviceException.setResult("");
					serviceException.setStatusCode(-1);
				}
				service.dispose();
				throw serviceException;
			}
			service.dispose();
			return newObject;
		} else  {
			ServiceException serviceException = new ServiceException("Network connection unavailable");
			serviceException.setType("network error");
			serviceException.setStatusCode(0);
			throw serviceException;
		}
	}
	
	/**
	 * Created once and reused; unknown JSON properties are skipped when reading and null
	 * properties are left out when writing, so extra server fields do not break mapping.
	 */
	public static ObjectMapper getObjectMapper() {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
			objectMapper.setPropertyNamingStrategy(new CamelNamingStrategy());
			objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			objectMapper.configure(SerializationConfig.Feature.WRITE_NULL_PROPERTIES, false);
		}
		return objectMapper;
	}
	
	/**
	 * Returns null and prints the stack trace if the JSON cannot be read as clazz.
	 */
	public static <T> T objectFromJSON(String json, Class<T> clazz) {
		T newObject = null;
		try {
			newObject = getObjectMapper().readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newObject;
	}
	
	/**
	 * Null or empty input gives an empty map, while unparseable input gives null; the request
	 * helpers rely on this difference.
	 */
	public static Map<String, Object> mapFromJSON(String json) {
		Map<String, Object> errorStruct = null;
		if (json != null && json.length() != 0) {
			try {
				errorStruct = getObjectMapper().readValue(json, Map.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			errorStruct = new HashMap<String, Object>();
		}
		return errorStruct;
	}	
	
	/**
	 * Returns an empty string, not null, when serialization fails.
	 */
	public static String objectToJSON(Object obj) {
		String jsonString = "";
		try {
			jsonString = getObjectMapper().writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Converts by serializing the map and reading the result back, so the same naming strategy and
	 * unknown-property rule apply.
	 */
	public static <T> T objectFromMap(Map<String, Object> map, Class<T> clazz) {
		T newObject = null;
		try {
			String json = objectToJSON(map);
			newObject = objectFromJSON(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newObject;
	}

	
}
