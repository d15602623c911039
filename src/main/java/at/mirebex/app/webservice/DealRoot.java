/*
 * Top element of the deal feed as read by Simple XML. strict is false, so elements the class does
 * not map are ignored.
 */
package at.mirebex.app.webservice;

import at.mirebex.app.pojo.Deal;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ROOT", strict = false)
public class DealRoot {

	/**
	 * DEAL elements sit directly under ROOT. If there are none, getDeals returns null.
	 */
	@ElementList(inline = true, required = false)
	protected List<Deal> mDeals;

	public List<Deal> getDeals() {
		return mDeals;
	}
}
