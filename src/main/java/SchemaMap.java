import com.example.schemamapper.SchemaMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SchemaMap
{
	public static void main(String[] args)
	{

		// A one-slot array lets processInstance hand back the mapped object. The slot stays null
		// when no mapper matches, so the println below prints "null".
		Object[] userObject = new Object[1];
		userObject[0] = null;

		System.out.println("SchemaMap - XMLDevCon 2000");
		System.out.println("");

		if (args.length < 1) {
			System.out.println("Usage: SchemaMap filename");
			return;
		}

		// Create the namespace to schema file table on the first run
		if (!new File("./Schemas/Schema.dat").exists())
			boot();

		String strInstance = args[0];
		Document docInstance;
		DOMParser parser = new DOMParser();


		// External entities and external DTD loading are turned off before parsing, so the
		// instance cannot make the parser read other files or URLs.
		try {
			// Parse the instance document
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(strInstance);
			docInstance = parser.getDocument();

			// Determine the namespace URI of the instance.
			Element el = docInstance.getDocumentElement();
			// This is null for a root element with no namespace, and processInstance then returns
			// false without mapping.
			String namespaceURI = el.getNamespaceURI();
			System.out.println("XML Instance: " + strInstance);
			System.out.println("Root Node: " + el.getLocalName());
			System.out.println("Document Namespace: " + namespaceURI);
			System.out.println("");

			SchemaMapper.processInstance(namespaceURI, el, userObject);
			System.out.println(userObject[0]);
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}



	}

/*
	Create the properties file with the namespace to schema file mapping.  This
	method is used to create the initial properties file that is used by
	SchemaMapper.createMappingObject when loading an XML Instance.
*/
	static void boot()
	{
		Properties props = new Properties();

		// Keys go through encodeURI so they match the encoded lookup in createMappingObject.
		props.put(SchemaMapper.encodeURI("http://www.example.com/person"),
							"person.xsd");
		props.put(SchemaMapper.encodeURI("http://www.example.com/customer"),
							"customer.xsd");

		try {
			// The path is relative to the working directory. If ./Schemas does not exist this
			// throws, and no table is written.
			FileOutputStream fos = new FileOutputStream("./Schemas/Schema.dat");
			props.save(fos, "Schema Names");
			fos.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

}
