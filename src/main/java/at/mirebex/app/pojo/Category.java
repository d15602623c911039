/*
 * Maps one category both to a row of the ORMLite "category" table and to a CATEGORY element of the
 * XML feed, so a parsed object can be stored as is.
 */
package at.mirebex.app.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@DatabaseTable(tableName = "category")
@Root(name = "CATEGORY", strict = false)
public class Category {

	@DatabaseField(columnName = "_id", id = true)
	@Element(name = "ID")
	private int mId;

	@DatabaseField(columnName = "name")
	@Element(name = "NAME")
	private String mName;

	@DatabaseField(columnName = "icon_url")
	@Element(name = "ICON")
	private String mIconUrl;

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id decides equality and the hash, so copies with differing names or icons still
		// count as equal.
		return o instanceof Category && mId == ((Category) o).getId();
	}

	@Override
	public int hashCode() {
		return mId;
	}
}
