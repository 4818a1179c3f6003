/*
 * Posts a SOAP envelope over HTTP, reads the whole reply body, and closes the connection before
 * parsing that body as namespace-aware XML. The first element whose local name ends in "Result"
 * becomes a WS_Response; a reply without one gives a WS_Response whose fields stay null.
 */
package ralleren.driver.webhandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Posts a SOAP 1.1 envelope to the payment web service and reads the *Result element of the reply.
 * Runs on the caller's thread, so callers use a worker thread.
 */
public class CallingWS {

	public static WS_Response submit(String url, String soapAction, String envelope) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		String reply;
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(envelope.getBytes(StandardCharsets.UTF_8));
			}
			// At status 400 or above the body comes from the error stream and is parsed too; if
			// getErrorStream returns null the body stays empty, and parsing that empty text
			// throws.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while (in != null && (read = in.read(buffer)) > 0)
				body.write(buffer, 0, read);
			reply = body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Any DTD or external entity named in the reply resolves to empty input, so parsing
		// fetches nothing else.
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new java.io.StringReader(""));
			}
		});
		Document doc = builder.parse(new java.io.ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
		WS_Response response = new WS_Response();
		// The wildcard list is in document order, so the outermost match wins, e.g.
		// Process_SaleResult inside Process_SaleResponse, and the break keeps only it.
		NodeList all = doc.getElementsByTagNameNS("*", "*");
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if (element.getLocalName().endsWith("Result")) {
				response.responseType = element.getLocalName();
				response.cc_AuthorizeDotNet_MJM = new CC_AuthorizeDotNet_MJM(child(element, "ResultCode"), child(element, "Message"), child(element, "AuthCode"), child(element, "TransactionId"), child(element, "PaymentAmt"));
				break;
			}
		}
		return response;
	}

	/**
	 * Searches direct children only, by local name so any prefix is ignored; text is trimmed, and
	 * a missing child gives "".
	 */
	private static String child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (name.equals(n.getLocalName()))
				return n.getTextContent().trim();
		return "";
	}
}
