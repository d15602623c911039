/*
 * Holds fixed web service values: an agent name, the server root and a token that is URL-encoded
 * once when the class loads.
 */
package at.mirebex.app.webservice;

import at.mirebex.app.util.Utils;

public class RestConstants {

	public static final String AGENT_ANDROID = "Android";

	public static final String ROOT_URL = "https://www.travel-deals.example";

	public static final String TOKEN = Utils.urlEncode("YOUR_API_TOKEN");
}
