/*
 * Wraps a deal's list of comment entries for Simple XML and parcels it as a typed list of Comment.
 */
package at.mirebex.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The comments element of a deal. Without comment elements getComments returns null.
 */
@Root(name = "comments", strict = false)
public class Comments implements Parcelable {

	/**
	 * With inline and entry "comment", comment elements are read as direct children, without a
	 * wrapping list element.
	 */
	@ElementList(inline = true, required = false, entry = "comment")
	private List<Comment> mComments;

	public List<Comment> getComments() {
		return mComments;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes a marker for a null list, and createTypedArrayList reads that
		// marker back as null. An absent list therefore stays null after parceling.
		dest.writeTypedList(mComments);
	}

	public static Parcelable.Creator<Comments> CREATOR = new Parcelable.Creator<Comments>() {
		public Comments createFromParcel(Parcel source) {
			Comments comments = new Comments();
			comments.mComments = source.createTypedArrayList(Comment.CREATOR);
			return comments;
		}

		public Comments[] newArray(int size) {
			return new Comments[size];
		}
	};
}
