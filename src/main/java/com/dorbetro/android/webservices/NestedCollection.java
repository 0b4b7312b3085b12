/*
 * Wraps a decoded JSON tree of Maps and ArrayLists so callers can build and read it without
 * casting at each level. Readers step one level at a time with getMap, getList and the typed
 * getters, or hand query a dotted path such as "stat.count" or "items.0.name", where a numeric
 * segment indexes a list. Builders call put on a map or add on a list; the nested overloads return
 * a wrapper around the same child object, so writes through it land inside the parent tree.
 * Jackson's ObjectMapper converts between the tree and JSON text in both directions.
 */
package com.dorbetro.android.webservices;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class NestedCollection {
	/**
	 * Set only by the constructors, so it holds a Map, an ArrayList or null, the three cases the
	 * other methods test for.
	 */
	private Object collection;
	
	// Constructors
	public NestedCollection( Map m ) {
		collection = m;
	}
	
	public NestedCollection( ArrayList l ) {
		collection = l;
	}
	
	// Commonly Used methods
	public boolean isMap() { return collection != null && collection instanceof Map; }
	public boolean isList() { return collection != null && collection instanceof ArrayList; }
	public boolean isNull() { return collection == null; }

	public Object getCollection() {
		return collection;
	}
	public int size() {
		// Stays -1 when the wrapped object is null, so callers can tell that apart from an empty
		// collection of size 0.
		int result = -1;
		if ( isList() ) {
			result = getListCollection().size();
		}
		else if ( isMap() ) {
			result = getMapCollection().size();
		}
		return result;
	}
	
	
	// Map specific methods
	public Map getMapCollection() {
		// A wrapped ArrayList makes this cast throw ClassCastException, which is printed and
		// leaves null; the put methods turn that null into their NullPointerException.
		Map result = null;
		try {
			result = (Map)collection;
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Stores m under key and returns a wrapper around m itself, not a copy, so a chain like
	 * root.put("stat", new HashMap()).put("count", "3") fills the nested map.
	 */
	public NestedCollection put( String key, Map m ) {
		Map map = getMapCollection();
		if ( map == null ) {
			throw new NullPointerException("The destination map is unavailable. Should you be using addToList instead?");
		}
		map.put( key, m );
		return new NestedCollection( m );
	}

	public NestedCollection put( String key, ArrayList a ) {
		Map map = getMapCollection();
		if ( map == null ) {
			throw new NullPointerException("The destination map is unavailable. Should you be using addToList instead?");
		}
		map.put( key, a );
		return new NestedCollection( a );
	}

	public void put( String key, String value ) {
		Map map = getMapCollection();
		if ( map == null ) {
			throw new NullPointerException("The destination map is unavailable. Should you be using addToList instead?");
		}
		map.put( key, value );
	}

	public void put( String key, Integer value ) {
		Map map = getMapCollection();
		if ( map == null ) {
			throw new NullPointerException("The destination map is unavailable. Should you be using addToList instead?");
		}
		map.put( key, value );
	}
	
	
	// List specific methods
	public NestedCollection add( Map m ) {
		// Appends m to the wrapped list and returns a wrapper on that same m for further filling.
		ArrayList list = getListCollection();
		if ( list == null ) {
			throw new NullPointerException("The destination list is unavailable. Should you be using addToMap instead?");
		}
		list.add( m );
		return new NestedCollection( m );
	}

	public NestedCollection add( ArrayList a ) {
		ArrayList list = getListCollection();
		if ( list == null ) {
			throw new NullPointerException("The destination list is unavailable. Should you be using addToMap instead?");
		}
		list.add( a );
		return new NestedCollection( a );
	}

	public void add( String s ) {
		ArrayList list = getListCollection();
		if ( list == null ) {
			throw new NullPointerException("The destination list is unavailable. Should you be using addToMap instead?");
		}
		list.add( s );
	}

	public void add( Integer i ) {
		ArrayList list = getListCollection();
		if ( list == null ) {
			throw new NullPointerException("The destination list is unavailable. Should you be using addToMap instead?");
		}
		list.add( i );
	}

	public ArrayList getListCollection() {
		// A wrapped Map makes this cast fail; the error is printed and null returned, which the
		// add methods turn into their NullPointerException.
		ArrayList result = null;
		try {
			result = (ArrayList)collection;
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
		return result;
	}

	// Internal methods for value retrieval
	@SuppressWarnings("unchecked")
	private Object getObject( Map m, String k ) {
		return m.get(k);
	}
	
	/**
	 * The index arrives as text from a path segment; a non-numeric or out-of-range value, such as
	 * "2" on a two-element list, is printed and yields null.
	 */
	private Object getObject( ArrayList l, String idx ) {
		Object o = null;
		try {
			int i = Integer.parseInt(idx);
			o = l.get( i );
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
		return o;
	}

	/**
	 * Dispatches on the runtime type; a null collection or any other object, such as a String
	 * reached mid-path, yields null.
	 */
	private Object getObject( Object collection, String key ) {
		Object o = null;
		if ( collection instanceof Map ) {
			o = getObject((Map)collection, key);
		}
		else if ( collection instanceof ArrayList ) {
			o = getObject((ArrayList)collection, key );
		}
		return o;
	}
	
	// Public retrieval methods
	@SuppressWarnings("unchecked")
	public NestedCollection getList( String key ) {
		// A missing key gives a wrapper around null (isNull is true), not a null result; null
		// comes back only when the found value is not an ArrayList and the cast fails.
		NestedCollection result = null;
		try {
			ArrayList o = (ArrayList)getObject( collection, key );
			result = new NestedCollection( o );
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public NestedCollection getMap( String key ) {
		NestedCollection result = null;
		try {
			Map o = (Map)getObject( collection, key );
			result = new NestedCollection( o );
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Turns idx into its decimal string, which the list lookup parses back; on a map it looks up
	 * that string as a key.
	 */
	public NestedCollection getList( int idx ) {
		return getList( Integer.toString(idx) );
	}

	public NestedCollection getMap( int idx ) {
		return getMap( Integer.toString(idx) );
	}

	public Object getObject( String key ) {
		Object result = null;
		try {
			result = getObject( collection, key );
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
		return result;
	}
	
	public String getString( String key ) {
		String result = null;
		try {
			result = (String)getObject( collection, key );
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
		return result;
	}

	public Integer getInt( String key ) {
		Integer result = null;
		try {
			result = (Integer)getObject( collection, key );
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
		return result;
	}
	
	// Overarching methods
	public NestedCollection queryCollection( String path ) {
		// One centralized method to retrieve an object using a format like "stat.count"
		NestedCollection result = null;
		try {
			Object collection = query( path );
			// Need to determine if return object is a nested collection or a value
			if ( collection instanceof Map ) {
				result = new NestedCollection( (Map)collection );
			}
			else if ( collection instanceof ArrayList ) {
				result = new NestedCollection( (ArrayList)collection );
			}
		}
		catch( Exception ex ){
			ex.printStackTrace();
		}
		return result;
	}
	
	public String queryString( String path ) {
		// One centralized method to retrieve an object using a format like "stat.count"
		String result = null;
		try {
			// A non-String value, such as an Integer, fails the cast and gives null.
			result = (String)query( path );
		}
		catch( Exception ex ){
			ex.printStackTrace();
		}
		return result;
	}
	
	public Integer queryInteger( String path ) {
		// One centralized method to retrieve an object using a format like "stat.count"
		Integer result = null;
		try {
			// Goes through queryString, so only a value stored as a numeric string like "42" gives
			// 42; a stored Integer fails the String cast, and parsing the resulting null throws,
			// so the result is null.
			String s = queryString( path );
			result = new Integer( s );
		}
		catch( Exception ex ){
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Walks the path one segment at a time: for "stat.count" it fetches "stat" from the root, then
	 * "count" from that result; a missing or non-collection level ends the walk with null.
	 */
	public Object query( String path ) {
		Object value = null;
		Object collection = getCollection();
		try {
			String[] keys = path.split("\\.");
			// split drops trailing empty strings, so a path made only of dots such as "." yields
			// no keys, and the whole path is then tried as a single key.
			if ( keys.length == 0 ) {
				value = getObject( collection, path );
			}
			else {
				for( int i=0; i<keys.length; i++ ) {
					String key = keys[i];
					if ( i == keys.length-1 ) {
						value = getObject( collection, key );
						break;
					}
					collection = getObject( collection, key );
					if ( collection == null ) break;
				}
			}
		}
		catch( Exception ex ) {
			// Exceptions happen, just return the currently available value
		}
		return value;
	}
	
	/**
	 * Serialises the wrapped Map or ArrayList with Jackson; on failure the trace is printed and
	 * null returned.
	 */
	public String toJSON() {
		String result = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			result = mapper.writeValueAsString( collection );
		}
		catch( Exception ex ){
			ex.printStackTrace();
		}
		return result;
	}
	
	// Static Methods
	public static NestedCollection fromJSONList( String json ) {
		// This method constructs an ArrayList object from the supplied JSON collection
		NestedCollection result = null;
		// Null or empty text returns null without parsing; text that is not a JSON array makes
		// readValue throw, which is printed, and null is returned.
		if ( json != null && json.length() > 0 ) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				ArrayList list = mapper.readValue(json, ArrayList.class);	
				result = new NestedCollection( list );
			} 
			catch( Exception ex ) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	public static NestedCollection fromJSONObject( String json ) {
		// This method constructs a Map object from the supplied JSON object
		NestedCollection result = null;
		if ( json != null && json.length() > 0 ) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				Map map = mapper.readValue(json, Map.class);	
				result = new NestedCollection( map );
			} 
			catch( Exception ex ) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
