/*
 * Tests run SchemaMap.main as a command would, capture what it prints, and check both that output
 * and the namespace-to-schema table it writes to ./Schemas/Schema.dat. Each test goes through run,
 * which swaps System.out for a buffer. The table path is relative to the working directory and is
 * shared by all tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchemaMapTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/*
		Run SchemaMap.main as the program does and return what it prints
	*/
	private static String run(String... args)
	{
		// The real stream is kept so the finally block can restore it even if main throws;
		// otherwise later output would go to a discarded buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			SchemaMap.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void firstRunWritesTheSchemaTable() throws IOException
	{
		// Deleting the table makes main write a new one. If the file is absent, delete just
		// returns false and the test goes on.
		File table = new File("./Schemas/Schema.dat");
		table.delete();

		String out = run("examples/person.xml");

		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(table);
		props.load(fis);
		fis.close();
		// The expected keys have "?" where the namespaces printed by main have ":".
		assertEquals("person.xsd", props.getProperty("http?//www.example.com/person"));
		assertEquals("customer.xsd", props.getProperty("http?//www.example.com/customer"));
		assertTrue(out, out.contains("FirstName: John\n"));
	}

	@Test
	public void eachExampleIsMapped()
	{
		String out = run("examples/person.xml");
		// Expected text is matched with "\n" line endings.
		assertTrue(out, out.contains("Root Node: person\nDocument Namespace: http://www.example.com/person\n"));
		assertTrue(out, out.contains("FirstName: John\nLastName: Smith\nBirth Date: 1960-04-12\nPhone Number: 555-0142"));

		/* customer.xsd names the class as com.example.Subscriber */
		out = run("examples/customer.xml");
		assertTrue(out, out.contains("Root Node: customer\nDocument Namespace: http://www.example.com/customer\n"));
		assertTrue(out, out.contains("FirstName: Mary\nLastName: Jones\nBirth Date: 1972-09-30\nPhone Number: 555-0187"));
	}

	@Test
	public void unknownNamespaceOrNoArgumentMapsNothing() throws IOException
	{
		// TemporaryFolder removes this file after the test.
		File instance = tmp.newFile("other.xml");
		FileWriter fw = new FileWriter(instance);
		fw.write("<other xmlns=\"http://www.example.com/other\"><name>John Smith</name></other>");
		fw.close();

		String out = run(instance.getPath());
		// A namespace with no table entry ends the output with a blank line and "null".
		assertTrue(out, out.endsWith("Document Namespace: http://www.example.com/other\n\nnull\n"));

		fw = new FileWriter(instance);
		fw.write("<person><name>John Smith</name></person>");
		fw.close();

		out = run(instance.getPath());
		// With no xmlns attribute, the namespace prints as null.
		assertTrue(out, out.endsWith("Document Namespace: null\n\nnull\n"));

		out = run();
		assertTrue(out, out.endsWith("Usage: SchemaMap filename\n"));
	}
}
