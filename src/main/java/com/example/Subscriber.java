/*
 * Holds four string fields of a person record, set one by one through setters or together through
 * splitName, and renders them with labels as multi-line text in toString.
 */
package com.example;

public class Subscriber
{

	private String firstName;
	private String lastName;
	private String birthDate;
	private String phoneNumber;

	/*
		Methods for the properties
	*/
	public String	getFirstName() { return firstName; }
	public void		setFirstName(String fn) { firstName = fn; }
	public String	getLastName() { return lastName; }
	public void		setLastName(String l) { lastName = l; }
	public String	getPhoneNumber() { return phoneNumber; }
	public void		setPhoneNumber(String pn) { phoneNumber = pn; }
	public String	getBirthDate() { return birthDate; }
	public void 	setBirthDate(String bd) { birthDate = bd; }

	/*
		Provide a toString method
	*/
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("com.example.Subscriber class\n\n");
		sb.append("FirstName: ");
		sb.append(firstName);
		sb.append("\nLastName: ");
		sb.append(lastName);
		sb.append("\nBirth Date: ");
		sb.append(birthDate);
		sb.append("\nPhone Number: ");
		sb.append(phoneNumber);
		return sb.toString();
	}

	public void splitName(String fullName) {

		// Splits at the first space only, e.g. "Mary Ann Lee" gives index 4, first name "Mary" and
		// last name "Ann Lee"; no space, or a space at index 0, leaves both fields unchanged.
		int ndx = fullName.indexOf(" ");

		if (ndx > 0) {
			firstName = fullName.substring(0, ndx);
			lastName = fullName.substring(ndx+1);
		}
	}

}

// end of Subscriber.java
