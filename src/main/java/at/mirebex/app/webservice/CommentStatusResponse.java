/*
 * Reads the text of a STATUS reply to a posted comment; isOK compares it to "ok" case-sensitively
 * and returns false when the text is null.
 */
package at.mirebex.app.webservice;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "STATUS")
public class CommentStatusResponse {

	public static final String STATUS_OK = "ok";

	@Text
	public String mValue;

	public String getValue() {
		return mValue;
	}

	public boolean isOK() {
		return STATUS_OK.equals(mValue);
	}
}
