/*
 * Carries one mapping entry: a path, a target member name, whether that member is a property or a
 * method, and its simple schema type. Setters ignore out-of-range numbers and unknown text,
 * keeping the previous value.
 */
package com.example.schemamapper;

public class MapInfo
{
	public static final int MI_PROPERTY	= 1;
	public static final int MI_METHOD	= 2;

	public static final int XSI_STRING	= 1;
	public static final int XSI_DATE	= 2;

	private String xPath;
	private String miName;
	private int miType;
	private int miSchemaType;

	MapInfo(){
		xPath = null;
		miName = null;
		// Zero matches neither MI_PROPERTY nor MI_METHOD, so an entry whose type is never set
		// passes no type check.
		miType = 0;
		miSchemaType = MapInfo.XSI_STRING;
	}

	public String getPath() { return xPath; }
	public void setPath(String xp) { xPath = xp; }

	public String getName() { return miName; }
	public void setName(String n) { miName = n; }

	public void setType(int t) {
		if (t >= MI_PROPERTY && t <= MI_METHOD)
			miType = t;
	}
	public void setType(String s) {
		if (s.compareTo("Property") == 0) {
			miType = MI_PROPERTY;
		}
		else if (s.compareTo("Method") == 0) {
			miType = MI_METHOD;
		}
	}
	public int getType() { return miType; }
	public void setSchemaType(int t) {
		if (t >= MapInfo.XSI_STRING && t <= MapInfo.XSI_DATE)
			miSchemaType= t;
	}
	/*
		We only support a few simple xsi types at this time.  This will need
		to be modified to support various categories of simple types.
	*/
	public void setSchemaType(String s) {
		// Matching is exact and case-sensitive; any other text, e.g. "xsi:integer", keeps the
		// current type.
		if (s.compareTo("xsi:string") == 0) {
			miSchemaType = MapInfo.XSI_STRING;
		}
		else if (s.compareTo("xsi:date") == 0) {
			miSchemaType = MapInfo.XSI_DATE;
		}
	}
	public int getSchemaType() { return miSchemaType; }
}
