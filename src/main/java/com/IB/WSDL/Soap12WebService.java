package com.IB.WSDL;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Base for SOAP 1.2 services: builds the request envelope, POSTs it to baseUrl + url and returns
 * the reply's Body.<br>
 * The request is built without DOM namespaces: the operation element carries
 * xmlns="&lt;ns&gt;" as a plain attribute, so every parameter below it is in that namespace, and the
 * text is written as it stands.
 */
public abstract class Soap12WebService {
	private static final String SOAP12_NS = "http://www.w3.org/2003/05/soap-envelope";

	private String baseUrl;
	private String url;
	private DefaultHttpClient httpClient;

	/**
	 * Scheme and host, e.g. http://host
	 */
	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Path of the service, appended to the base URL.
	 */
	protected void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The client every call of this service uses; created on first use.
	 */
	protected DefaultHttpClient getHttpClient() {
		if (httpClient == null)
			httpClient = new DefaultHttpClient();
		return httpClient;
	}

	/**
	 * Envelope, optional Header (filled by header) and Body holding the empty operation element,
	 * which is returned as SoapRequest.method.
	 */
	protected SoapRequest buildSoapRequest(String methodName, String ns, String soapAction, WSObject header) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element envelope = doc.createElement("soap12:Envelope");
		envelope.setAttribute("xmlns:soap12", SOAP12_NS);
		doc.appendChild(envelope);

		SoapRequest req = new SoapRequest();
		if (header != null) {
			req.header = doc.createElement("soap12:Header");
			header.fillXML(req.header);
			envelope.appendChild(req.header);
		}
		Element body = doc.createElement("soap12:Body");
		envelope.appendChild(body);
		req.method = doc.createElement(methodName);
		req.method.setAttribute("xmlns", ns);
		body.appendChild(req.method);

		req.document = doc;
		req.methodName = methodName;
		req.soapAction = soapAction;
		return req;
	}

	/**
	 * A null value adds no element.
	 */
	protected void addParameter(Element parent, String name, String value) {
		WSHelper.addChild(parent, name, value, false);
	}

	protected void addParameter(Element parent, String name, int value) {
		WSHelper.addChild(parent, name, String.valueOf(value), false);
	}

	/**
	 * A null value adds no element.
	 */
	protected void addParameter(Element parent, String name, Integer value) {
		WSHelper.addChild(parent, name, (value == null) ? null : value.toString(), false);
	}

	protected void addParameter(Element parent, String name, WSObject value) {
		WSHelper.addChildNode(parent, name, null, value);
	}

	/**
	 * POSTs the request and returns the reply's Body. Throws on a transport error, an HTTP status of
	 * 400 or more, a reply without a Body, and a SOAP Fault.
	 */
	protected SoapResponse getSoapResponse(SoapRequest req) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		write(xml, req.document.getDocumentElement());
		req.rawHttpRequest = xml.toString();

		HttpPost post = new HttpPost(baseUrl + url);
		post.setHeader("Content-Type", "application/soap+xml; charset=utf-8; action=\"" + req.soapAction + "\"");
		post.setEntity(new StringEntity(req.rawHttpRequest, "UTF-8"));
		HttpResponse response = getHttpClient().execute(post);
		HttpEntity entity = response.getEntity();
		byte[] data;
		try {
			data = (entity == null) ? new byte[0] : EntityUtils.toByteArray(entity);
		} finally {
			// releases the connection even when reading failed
			EntityUtils.consumeQuietly(entity);
		}
		int status = response.getStatusLine().getStatusCode();
		if (status >= 400)
			throw new Exception("HTTP " + status + " " + response.getStatusLine().getReasonPhrase() + " from " + baseUrl + url);

		Element envelope = parse(data).getDocumentElement();
		SoapResponse sr = new SoapResponse();
		sr.body = WSHelper.getChild(envelope, "Body");
		if (sr.body == null)
			throw new Exception("The reply has no SOAP Body");
		Element fault = WSHelper.getChild(sr.body, "Fault");
		if (fault != null) {
			Element reason = WSHelper.getChild(fault, "Reason");
			throw new Exception("SOAP Fault: " + ((reason != null) ? reason : fault).getTextContent());
		}
		return sr;
	}

	/**
	 * Namespace-aware parse with DOCTYPE and external entities refused; whitespace-only text is then
	 * removed from every element that has element children.
	 */
	private static Document parse(byte[] data) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// parsers without these features are left as they are
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {

		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new ByteArrayInputStream(data));
		stripWhitespace(doc.getDocumentElement());
		return doc;
	}

	private static void stripWhitespace(Element element) {
		boolean hasElements = WSHelper.getChild(element, null) != null;
		Node n = element.getFirstChild();
		while (n != null) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.ELEMENT_NODE)
				stripWhitespace((Element) n);
			else if (hasElements && n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0)
				element.removeChild(n);
			n = next;
		}
	}

	/**
	 * Writes an element built without namespaces as XML text: names and attributes as they stand,
	 * text escaped.
	 */
	private static void write(StringBuilder out, Element element) {
		out.append('<').append(element.getNodeName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node a = attributes.item(i);
			out.append(' ').append(a.getNodeName()).append("=\"").append(escape(a.getNodeValue())).append('"');
		}
		out.append('>');
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				write(out, (Element) n);
			else if (n.getNodeType() == Node.TEXT_NODE)
				out.append(escape(n.getNodeValue()));
		}
		out.append("</").append(element.getNodeName()).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
