package com.example.schemamapper;

import com.example.Subscriber;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One instance per namespace, holding an xpath-to-MapInfo table built from that namespace's
 * schema. Instances are cached in mappingObjects.
 */
public class SchemaMapper
{

	/**
	 * This is filled lazily by createMappingObject with valid mappers only, so a namespace with no
	 * usable mapping is looked up again on every call.
	 */
	static Vector mappingObjects = null;
	/**
	 * It is loaded once. If reading Schema.dat fails it stays empty, and every lookup returns null
	 * for the life of the process.
	 */
	static Properties schemas = null;

	static final String mappingURI = "http://www.example.com/schemamap";
	static final String schemaURI  = "http://www.w3.org/1999/XMLSchema";

	String namespaceURI = null;
	String className = null;
	String rootName = null;

	Hashtable mapInfoObjects = new Hashtable();

	boolean valid = false;

	/*
		Method used to process an instance document contained in a DOM Element
	*/
	public static boolean processInstance(String namespaceURI,
								Element el, Object[] userObject)
	{
		SchemaMapper schemaMapper = null;
		boolean flag = false;

		/*
			An instance without a namespace has no schema to map
		*/
		if (namespaceURI == null)
			return flag;


		/*
			If there is a list of class mapping objects, then check to
			see if this instance has a schema with a class mapping object
			already created

		*/
		if (mappingObjects != null) {
			// Linear search by exact namespace match.
			for (int j=0; j < mappingObjects.size(); j++) {
				SchemaMapper mapper = (SchemaMapper) mappingObjects.elementAt(j);
				if (namespaceURI.compareTo(mapper.getNamespaceURI()) == 0) {
					schemaMapper = mapper;
					break;
				}
			}
		}

		/*
			If schemaMapper == null, then the schema document for this
			instance does not have a class mapping object already
			created.

		*/
		if (schemaMapper == null) {
			// Create a new object based on the namespace URI
			schemaMapper = SchemaMapper.createMappingObject(namespaceURI);
		}

		/*
			If a schema mapper object has been created, then map the XML
			schema to the class.

		*/
		if (schemaMapper != null) {
			// flag becomes true once a mapper exists, even if mapClass returns null.
			userObject[0] = schemaMapper.mapClass(el);
			flag = true;
		}

		return flag;

	}

	/*
		This method is used to walk a XML instance and create the
		class if all of the correct mapInfo objects have been added
		to the mapInfoObject hashtable.  This hashtable is populated
		with information from the mapInfo:name attribute.  Each mapInfo
		object contains and xPath expression, the name ot the field
		or method in the class, whether it is a field or method, and the xsi type.

	*/

	private void walkInstance(String ndxString, Element el,
					Subscriber obj)
	{
		MapInfo mi;
		/*
			Get the local name of the element and create a unique name of
			this element based on it xpath.  Each instance of an element with
			a namespace will have its own set of mapinfo objects because each
			element may require unique procedures to populate the class.

		*/

		String localName = el.getLocalName();
		// Keys look like "/person/name". They must match walkSchema's keys, which start at "/" +
		// rootName and add only the name of each nested element declaration.
		String testString = ndxString + "/" + localName;

		/*
			See if this particular xPath expression has a mapping object located
			in the mapInfoObjects hashtable
		*/
		mi = (MapInfo) mapInfoObjects.get(testString);

		/*
			If mi != null, then populate the class.
		*/
		if (mi != null) {
			populateSubscriber(el, mi, obj);

		}

		/*
			Now walk the instance document to continue building the class
		*/
		NodeList nl = el.getChildNodes();

		// Recursion depth equals the element nesting depth of the instance.
		for (int j=0; j < nl.getLength(); j++) {
			Node node = nl.item(j);

			switch (node.getNodeType())
			{
				case Node.ELEMENT_NODE:
					Element child = (Element)node;

					walkInstance(testString, child, obj);
					break;
				// These cases all fall through to default. Only element children are walked.
				case Node.TEXT_NODE:
				case Node.COMMENT_NODE:
				case Node.ENTITY_REFERENCE_NODE:
				case Node.CDATA_SECTION_NODE:
				default:
					break;
			}


		}
	}

	/*
		encodeURI() is used by the boot method and the createMappingObject()
		to build a properties file.
	*/
	public static String encodeURI(String uri) {
		StringBuffer sb = new StringBuffer(uri);
		for (int j=0; j < uri.length(); j++) {
			if (sb.charAt(j) == ':') {
				sb.setCharAt(j, '?');
			}
		}
		return new String(sb);
	}

	/*
		getElementValue is used by walkInstance() to determine the text within the
		current element.
	*/
	private String getElementValue(Element el)
	{
		String elementValue = null;
		NodeList nl = el.getChildNodes();

		// Only the first text child is returned. Text split by a comment or CDATA yields just its
		// first part, and whitespace before a child element counts as text. With no text child the
		// result is null.
		for (int j=0; j < nl.getLength(); j++) {
			Node node = nl.item(j);
			if (node.getNodeType() == Node.TEXT_NODE) {
				elementValue = node.getNodeValue();
				break;
			}
		}

		return elementValue;
	}

	/*
		Constructor for the schemaMapper
	*/
	SchemaMapper(){}

	/*
		Method used to walk a XML Schema document
	*/
	boolean walkSchema(String ndxString, Element el)
	{
		/*
			Now walk the schema document to collect the mapping information
		*/
		NodeList nl = el.getChildNodes();

		// Every element child is visited, so declarations nested in complexType or sequence are
		// reached with the path unchanged.
		for (int j=0; j < nl.getLength(); j++) {
			Node node = nl.item(j);
			String testString = ndxString;

			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			String nameSpace = node.getNamespaceURI();
			String name = node.getLocalName();

			/*
				Below are the conditions we are looking for.  If any of these
				are not true, then this element should be ignored.

				* This is an element
				* namespace of xsi
				* name is "element"

			*/

			if ((nameSpace != null) &&
				(nameSpace.compareTo(schemaURI) == 0) &&
				(name.compareTo("element") == 0)) {

				NamedNodeMap nnm = node.getAttributes();

				// An element declaration without an unqualified name adds nothing to the path.
				Attr attr = (Attr) nnm.getNamedItemNS(null, "name");
				if (attr != null) {
					String val = attr.getValue();
					testString = ndxString + "/" + val;
				}

				/*
					Get the value of the schema:name attribute. This is the name
					of the field or method in the class.
				*/

				attr = (Attr) nnm.getNamedItemNS(
										mappingURI,
										"name");

				/*
					If the schema:name attribute is non-null, then
					create a new map info object and put values in each
					of the fields.
				*/
				if (attr != null) {
					MapInfo mi = new MapInfo();

					mi.setPath(testString);

					mi.setName(attr.getValue());
					// Once a mapping name is present, the mapping type attribute must be present
					// too.
					attr = (Attr) nnm.getNamedItemNS(mappingURI,
										"type");
					mi.setType(attr.getValue());

					// The plain type attribute, for example "xsi:string". Unrecognised values keep
					// the default string type.
					attr = (Attr) nnm.getNamedItemNS(null, "type");
					if (attr != null)
						mi.setSchemaType(attr.getValue());

					/*
						Add the mapinfo object to the hashtable
					*/
					mapInfoObjects.put(testString, mi);

				}

			}

			// Children inherit the path extended by this declaration's name, if any.
			walkSchema(testString, (Element) node);

		}

		// This always returns true, so valid depends only on parseSchema reaching this call.
		return true;

	}

	/*
		The mapClass() method builds the Subscriber class.  This
		example only allows for one class.  This method will need to be modified
		to enable multiple classes to be built.

		This method will need to be modified to create a class based on
		a class name.
	*/
	private Object mapClass(Element el)
	{
		Subscriber obj = null;

		/*
			The className should be stored in this variable.  However,
			if this is not the case, the object can be created here.
			we will hard code it to Subscriber class.

			There are 2 per class items that need to be added here to build
			the various classes that can be mapped.  These are:

				1. define the method to create the class.
				2. create the class to map the object.
		*/
		if (className.compareToIgnoreCase("com.example.subscriber") == 0)
			obj = new Subscriber();

		/*
			Start walking the instance document
		*/
		walkInstance("", el, obj);

		return obj;
	}

	/*
		This method is used by the createMappingObject() to parse the
		XML Schema Document and define the MapInfo objects.
	*/
	private void parseSchema(String nameSpaceURI, Document doc)
	{
			boolean isMapped = false;
			this.namespaceURI = nameSpaceURI;

			/*
				Get the document element and qualify that the
				schema contains a xmlns:schema namespace definition
			*/
			Node rootNode = doc.getDocumentElement();
			NamedNodeMap nnm = rootNode.getAttributes();

			// Only a prefixed xmlns declaration bound to mappingURI counts. A default xmlns="..."
			// has no prefix and is skipped.
			for (int j=0; j < nnm.getLength(); j++) {
				Attr attr = (Attr) nnm.item(j);
				String prefix = attr.getPrefix();

				if ((prefix != null) && (prefix.compareTo("xmlns") == 0)) {
					if (attr.getNodeValue().compareTo(mappingURI) == 0) {
						isMapped = true;
						break;
					}
				}
			}

			/*
				If isMapped, then the schemauri namespace was found in the schema
			*/
			if (isMapped) {
				Element el = null;
				NodeList nl = rootNode.getChildNodes();

				// The first element child of the schema root is taken as the root declaration. Its
				// mapping class and unqualified name attributes must be present.
				for (int j=0; j < nl.getLength(); j++) {
					Node node = nl.item(j);

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						el = (Element) node;
						break;
					}
				}

				if (el != null) {
					NamedNodeMap attrNodeMap = el.getAttributes();
					Attr attr = (Attr) attrNodeMap.getNamedItemNS(
									mappingURI,
									"class");
					className = attr.getValue();

					attr = (Attr) attrNodeMap.getNamedItemNS(
									null,
									"name");
					rootName = attr.getValue();

					// valid is set only here. Schemas without the mapping namespace or without an
					// element child leave it false, and the mapper is dropped.
					valid = this.walkSchema("/" + rootName, el);
				}

			}

	}

	/*
		createMappingObject inits the base objects used by
		the SchemaMapper: it loads the namespace to schema file
		table and creates a SchemaMapper, with its MapInfo objects,
		for the schema of the given namespace.
	*/
	public static SchemaMapper createMappingObject(String namespace)
	{

		SchemaMapper mapper = null;

		if (mappingObjects == null)
			mappingObjects = new Vector();

		// The table is loaded only on the first call.
		if (schemas == null) {

			schemas = new Properties();

			try {
				FileInputStream fis = new FileInputStream ("./Schemas/Schema.dat");
				schemas.load(fis);
				fis.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		/*
			Check for namespace - if not null, then load the schema
		*/
		String schemaFile = schemas.getProperty(encodeURI(namespace));

		/*
			If there is a schema file associated with this namespace, then
			instanciate the object and add it to the mappingObjects vector
		*/
		if (schemaFile != null) {
			DOMParser parser = new DOMParser();
			Document doc;

			/*
				Parse the schema document
			*/
			try {
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				// Schema file names from the table are resolved under ./Schemas.
				parser.parse("./Schemas/" + schemaFile);
				doc = parser.getDocument();
				/*
					Create the mapper objects
				*/
				mapper = new SchemaMapper();
				mapper.parseSchema(namespace, doc);

				// Only valid mappers are cached. If parsing throws, mapper is still null and null
				// is returned.
				if (mapper.valid)
					mappingObjects.addElement(mapper);
				else
					mapper = null;

			} catch(SAXException se) {
				se.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return mapper;

	}

	/*
		The populateSubscriber() method calls the appropriate steps to
		populate the field based on the MapInfo object.
		
		These methods will need to be modified to support additional
		methods and properties.
	*/

	void populateSubscriber(Element el, MapInfo mi, Subscriber s)
	{
		String val = null;
		String propertyName = mi.getName();

		// val is null when the element has no text child.
		val = getElementValue(el);

		// Both the mapping name and the type must match. "FirstName" declared as a Method, for
		// example, is ignored.
		if (propertyName.compareTo("FirstName") == 0) {
			if (mi.getType() == MapInfo.MI_PROPERTY)
				s.setFirstName(val);
		}
		else if (propertyName.compareTo("LastName") == 0) {
			if (mi.getType() == MapInfo.MI_PROPERTY)
				s.setLastName(val);
		}
		else if (propertyName.compareTo("BirthDate") == 0) {
			if (mi.getType() == MapInfo.MI_PROPERTY)
				s.setBirthDate(val);
		}
		else if (propertyName.compareTo("Phone") == 0) {
			if (mi.getType() == MapInfo.MI_PROPERTY)
				s.setPhoneNumber(val);
		}
		else if (propertyName.compareTo("splitName") == 0) {

			if (mi.getType() == MapInfo.MI_METHOD) {
				s.splitName(val);
			}
		}

	}

	String getNamespaceURI() { return namespaceURI; }
	void setNamespaceURI(String ns) { namespaceURI = ns; }
}

/* end of com.example.schemamapper.SchemaMapper.java */
