// Part of the replacement server for the airline's web services (see AirlineServer): reads the
// request bodies the app sends and writes the XML answers. Reading is by element local name and
// ignores prefixes and namespaces, and it does not need well-formed input (the app splices user
// text into its bodies without escaping).
package com.obrerex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Xml {

	private final StringBuilder sb = new StringBuilder();

	private Xml() {
	}

	/** Starts a SOAP 1.1 envelope; body elements are written without a prefix. */
	static Xml soap() {
		Xml x = new Xml();
		x.sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"")
				.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		return x;
	}

	/** Starts a fragment without a declaration, for splicing into another document. */
	static Xml fragment() {
		return new Xml();
	}

	/** Starts a plain XML document. */
	static Xml doc() {
		Xml x = new Xml();
		x.sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		return x;
	}

	Xml raw(String s) {
		sb.append(s);
		return this;
	}

	/** Opens an element; attrs are name/value pairs. */
	Xml open(String name, String... attrs) {
		sb.append('<').append(name);
		appendAttrs(attrs);
		sb.append('>');
		return this;
	}

	Xml close(String name) {
		sb.append("</").append(name).append('>');
		return this;
	}

	/** An element with text content. */
	Xml el(String name, Object text) {
		sb.append('<').append(name).append('>');
		sb.append(escape(text == null ? "" : String.valueOf(text)));
		sb.append("</").append(name).append('>');
		return this;
	}

	/** An empty element with attributes. */
	Xml empty(String name, String... attrs) {
		sb.append('<').append(name);
		appendAttrs(attrs);
		sb.append("/>");
		return this;
	}

	/** A ServiceResponse block as the REST services send it. */
	Xml serviceResponse(boolean success, String errorMessage) {
		open("ServiceResponse");
		el("ExecutionStatus", success ? "Success" : "Failure");
		el("ErrorMessage", errorMessage == null ? "" : errorMessage);
		return close("ServiceResponse");
	}

	/** The soap:Header with the booking engine's Security/BinarySecurityToken. */
	Xml securityHeader(String token) {
		sb.append("<soap:Header>");
		open("Security", "xmlns", "http://schemas.xmlsoap.org/ws/2002/12/secext");
		el("BinarySecurityToken", token);
		close("Security");
		sb.append("</soap:Header>");
		return this;
	}

	Xml body() {
		sb.append("<soap:Body>");
		return this;
	}

	/** Closes soap:Body and soap:Envelope. */
	String endSoap() {
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	@Override
	public String toString() {
		return sb.toString();
	}

	private void appendAttrs(String[] attrs) {
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			sb.append(' ').append(attrs[i]).append("=\"")
					.append(escape(attrs[i + 1] == null ? "" : attrs[i + 1])).append('"');
		}
	}

	static String escape(String s) {
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '&':
				out.append("&amp;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	// ------------------------------------------------------------------ reading

	private static Pattern elementPattern(String localName) {
		return Pattern.compile("<(?:[\\w.-]+:)?" + Pattern.quote(localName)
				+ "((?:\\s[^>]*?)?)(/>|>(.*?)</(?:[\\w.-]+:)?" + Pattern.quote(localName) + "\\s*>)",
				Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	}

	/** Text of the first element with this local name, "" if it is empty, null if absent. */
	static String text(String xml, String localName) {
		if (xml == null)
			return null;
		Matcher m = elementPattern(localName).matcher(xml);
		if (!m.find())
			return null;
		return m.group(3) == null ? "" : unescape(m.group(3).trim());
	}

	/** Like text, but "" for an absent element. */
	static String textOr(String xml, String localName) {
		String t = text(xml, localName);
		return t == null ? "" : t;
	}

	/** Texts of all elements with this local name, in document order. */
	static List<String> texts(String xml, String localName) {
		List<String> out = new ArrayList<String>();
		if (xml == null)
			return out;
		Matcher m = elementPattern(localName).matcher(xml);
		while (m.find())
			out.add(m.group(3) == null ? "" : unescape(m.group(3).trim()));
		return out;
	}

	/** Whole elements (start tag to end tag) with this local name, for reading their attributes. */
	static List<String> elements(String xml, String localName) {
		List<String> out = new ArrayList<String>();
		if (xml == null)
			return out;
		Matcher m = elementPattern(localName).matcher(xml);
		while (m.find())
			out.add(m.group(0));
		return out;
	}

	/** Attribute of the first element with this local name, null if absent. */
	static String attr(String xml, String localName, String attrName) {
		if (xml == null)
			return null;
		Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + Pattern.quote(localName) + "(\\s[^>]*?)?/?>",
				Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(xml);
		if (!m.find() || m.group(1) == null)
			return null;
		Matcher a = Pattern.compile("\\s" + Pattern.quote(attrName) + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')",
				Pattern.CASE_INSENSITIVE).matcher(m.group(1));
		if (!a.find())
			return null;
		return unescape(a.group(2) != null ? a.group(2) : a.group(3));
	}

	/** Local name of the first element inside soap:Body, or of the root when there is no Body. */
	static String bodyRoot(String xml) {
		if (xml == null)
			return null;
		int from = 0;
		Matcher body = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>", Pattern.CASE_INSENSITIVE).matcher(xml);
		if (body.find())
			from = body.end();
		Matcher m = Pattern.compile("<(?![?!/])(?:[\\w.-]+:)?([\\w.-]+)").matcher(xml);
		return m.find(from) ? m.group(1) : null;
	}
}
