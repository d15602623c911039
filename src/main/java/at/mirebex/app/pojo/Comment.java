/*
 * Holds one comment as read by Simple XML and can be written to and read from a Parcel. The date
 * is kept as text and is parsed into a DateTime only when getDateTime is called. Parsing uses the
 * same pattern the DateTime constructor formats with, so a value stored through that constructor
 * reads back to the second.
 */
package at.mirebex.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One comment of a deal. The feed gives its date as text, e.g. "2026-12-01 18:30:00".
 */
@Root(name = "comment", strict = false)
public class Comment implements Parcelable {

	/**
	 * Shared by all instances; Joda formatters are immutable and thread-safe. No zone is set on
	 * the formatter, so formatting and parsing use the default time zone.
	 */
	private static final DateTimeFormatter sDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

	@Element(name = "author", required = false)
	private String mAuthor;

	@Element(name = "date", required = false)
	private String mDate;

	@Element(name = "content", required = false)
	private String mText;

	public Comment() {
		// NEEDED BY SIMPLE XML
	}

	public Comment(String author, DateTime dateTime, String text) {
		mAuthor = author;
		// Milliseconds are dropped, so 18:30:00.750 is stored as "...18:30:00".
		mDate = dateTime.toString(sDateFormat);
		mText = text;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public DateTime getDateTime() {
		// Parsed again on every call. Text that does not match the pattern makes parseDateTime
		// throw IllegalArgumentException.
		return sDateFormat.parseDateTime(mDate);
	}

	public String getText() {
		return mText;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The field order must match createFromParcel, which reads author, date and text in this
		// same order.
		dest.writeString(mAuthor);
		dest.writeString(mDate);
		dest.writeString(mText);
	}

	public static Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		public Comment createFromParcel(Parcel source) {
			Comment comment = new Comment();
			comment.mAuthor = source.readString();
			comment.mDate = source.readString();
			comment.mText = source.readString();
			return comment;
		}

		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
}
