/*
 * Wraps the ROOT element of the category feed and collects its CATEGORY children into a list,
 * which stays null when none are present.
 */
package at.mirebex.app.webservice;

import at.mirebex.app.pojo.Category;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ROOT", strict = false)
public class CategoryRoot {

	@ElementList(inline = true, required = false)
	protected List<Category> mCategories;

	public List<Category> getCategories() {
		return mCategories;
	}
}
