// Stand-in for the fleet's payment web service (the SOAP service the handshake names as ITC_WEB_SERVICE,
// which passes card sales, pre-auths and post-auths to Authorize.net). It listens on 127.0.0.1 and
// answers Process_Sale, Process_PreAuth and Process_PostAuth by a rule on the request: a sale or pre-auth
// is "success" when PaymentAmt is above zero and the card (Track2 or CardNumber) passes the Luhn check;
// a post-auth when PaymentAmt is above zero and it names the TransactionId of the pre-auth. Otherwise
// "failure". Start: java -cp target/classes itcws.ItcWebService [port]
package itcws;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import gateway.GatewayRule;

public class ItcWebService {

    private final HttpServer server;

    public ItcWebService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] reply = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** The address to put in the handshake's ITC_WEB_SERVICE. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    static String answer(String envelope) {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultstring>Malformed request</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        }
        String operation = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0).getFirstChild().getLocalName();
        double amount = GatewayRule.amount(text(doc, "PaymentAmt"));
        boolean success = operation.equals("Process_PostAuth")
                ? amount > 0 && !text(doc, "TransactionId").isEmpty()
                : amount > 0 && GatewayRule.cardAccepted(GatewayRule.panOf(text(doc, "CardNumber"), text(doc, "Track2")));
        long id = GatewayRule.nextId();
        String transactionId = operation.equals("Process_PostAuth") ? text(doc, "TransactionId") : String.valueOf(id);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + operation + "Response xmlns=\"http://Ralleren.net/\"><" + operation + "Result>"
                + "<ResultCode>" + (success ? "success" : "failure") + "</ResultCode>"
                + "<Message>" + (success ? "This transaction has been approved." : "This transaction has been declined.") + "</Message>"
                + "<AuthCode>" + (success ? GatewayRule.approvalCode(id) : "") + "</AuthCode>"
                + "<TransactionId>" + transactionId + "</TransactionId>"
                + "<PaymentAmt>" + (success ? GatewayRule.money(amount) : "0.00") + "</PaymentAmt>"
                + "</" + operation + "Result></" + operation + "Response></soap:Body></soap:Envelope>";
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagNameNS("*", tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    public static void main(String[] args) throws IOException {
        ItcWebService service = new ItcWebService(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("ITC web service stand-in at " + service.url());
    }
}
