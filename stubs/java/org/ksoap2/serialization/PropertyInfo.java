// Stand-in for org.ksoap2.serialization.PropertyInfo of the ksoap2-android library (not served by any
// Maven registry): the members cUserDetails and FeedbackSoap use.
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class OBJECT_CLASS = Object.class;
	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class LONG_CLASS = Long.class;
	public static final Class BOOLEAN_CLASS = Boolean.class;

	public String name;
	public Object type;
}
