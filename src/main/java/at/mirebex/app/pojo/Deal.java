/*
 * Holds one deal parsed from a DEAL element of the XML feed, where every element is optional, so
 * any field may stay null or 0. getPrice turns the raw price text into display form on each call.
 * The Parcelable methods let a deal pass between Android components, and writeToParcel and the
 * private Parcel constructor must keep the same field order.
 */
package at.mirebex.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DEAL", strict = false)
public class Deal implements Parcelable {

	/**
	 * Prints at most two decimals, drops trailing zeros and adds a literal euro suffix; the
	 * decimal separator follows the default locale, so 12.5 prints as "12.5 €" or "12,5 €".
	 */
	private static final NumberFormat sPriceFormat = new DecimalFormat("0.## €");

	@Element(name = "POSTID", required = false)
	private int mPostId;

	@Element(name = "HEADING", required = false)
	private String mHeading;

	@Element(name = "PICTURE", required = false)
	private String mPictureUrl;

	@Element(name = "THUMB", required = false)
	private String mThumbUrl;

	@Element(name = "TEASERBILD", required = false)
	private String mTeaserUrl;

	@Element(name = "TEXT", required = false)
	private String mText;

	@Element(name = "ZEITEN", required = false)
	private String mTimes;

	@Element(name = "LINK", required = false)
	private String mLinkUrl;

	@Element(name = "DATE", required = false)
	private String mDate;

	@Element(name = "PRICE", required = false)
	private String mPrice;

	@Element(name = "ABGELAUFEN", required = false)
	private int mExpired;

	@Element(name = "comments", required = false)
	private Comments mComments;

	public Deal() {
		super();
	}

	public int getPostId() {
		return mPostId;
	}

	public void setPostId(int postId) {
		mPostId = postId;
	}

	public String getHeading() {
		return mHeading;
	}

	public void setHeading(String heading) {
		mHeading = heading;
	}

	public String getPictureUrl() {
		return mPictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		mPictureUrl = pictureUrl;
	}

	public String getThumbUrl() {
		return mThumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		mThumbUrl = thumbUrl;
	}

	public String getTeaserUrl() {
		return mTeaserUrl;
	}

	public void setTeaserUrl(String teaserUrl) {
		mTeaserUrl = teaserUrl;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public String getTimes() {
		return mTimes;
	}

	public void setTimes(String times) {
		mTimes = times;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getPrice() {
		// Starts empty so that a missing price yields "" rather than null.
		String s = "";
		try {
			// SOMETIMES THE PRICE IS A NUMBER, SOMETIMES NOT
			double price = Double.parseDouble(mPrice);
			// Zero or negative numbers show nothing: "0" gives "", and "3.50" gives "3.5 €" under
			// an English locale.
			s = price > 0 ? sPriceFormat.format(price) : "";
		}
		catch(NumberFormatException e) {
			// Text that is not a number is shown unchanged.
			s = mPrice;
		}
		catch (NullPointerException ignore) {
			// PRICE IS NOT CONTAINED IN XML
		}
		return s;
	}

	public int getExpired() {
		return mExpired;
	}

	public void setExpired(int expired) {
		mExpired = expired;
	}

	public Comments getComments() {
		return mComments;
	}

	public void setComments(Comments comments) {
		mComments = comments;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the private Parcel constructor exactly, because a Parcel is read
	 * back by position and a mismatch shifts every later value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mPostId);
		dest.writeString(mHeading);
		dest.writeString(mPictureUrl);
		dest.writeString(mThumbUrl);
		dest.writeString(mTeaserUrl);
		dest.writeString(mText);
		dest.writeString(mTimes);
		dest.writeString(mLinkUrl);
		dest.writeString(mDate);
		dest.writeString(mPrice);
		dest.writeInt(mExpired);
		dest.writeParcelable(mComments, flags);
	}

	public static Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
		public Deal createFromParcel(Parcel source) {
			return new Deal(source);
		}

		public Deal[] newArray(int size) {
			return new Deal[size];
		}
	};

	private Deal(Parcel in) {
		mPostId = in.readInt();
		mHeading = in.readString();
		mPictureUrl = in.readString();
		mThumbUrl = in.readString();
		mTeaserUrl = in.readString();
		mText = in.readString();
		mTimes = in.readString();
		mLinkUrl = in.readString();
		mDate = in.readString();
		mPrice = in.readString();
		mExpired = in.readInt();
		// The Comments class loader is passed so that the nested parcelable can be recreated.
		mComments = in.readParcelable(Comments.class.getClassLoader());
	}
}
