package ralleren.driver.webhandler;

/**
 * A payment web-service reply: responseType names the result element (for example
 * "Process_SaleResult"), and cc_AuthorizeDotNet_MJM holds its fields.
 */
public class WS_Response {

	public String responseType;
	public CC_AuthorizeDotNet_MJM cc_AuthorizeDotNet_MJM;
}
