/*
 * Dialog for writing a comment on the deal given by the dealId argument. The name and email fields
 * are filled from stored preferences when the views are bound and written back at each onStop.
 * Send checks that all three fields are non-empty, then posts the comment on a background thread.
 * Success toasts, broadcasts the new Comment locally and dismisses; failure only toasts, leaving
 * the dialog open for another try.
 */
package at.mirebex.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import at.mirebex.app.R;
import at.mirebex.app.data.UserPreferences_;
import at.mirebex.app.pojo.Comment;
import at.mirebex.app.util.Utils;
import at.mirebex.app.webservice.CommentStatusResponse;
import at.mirebex.app.webservice.RestClient;
import at.mirebex.app.webservice.RestConstants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

@EFragment(R.layout.fragment_post_comment)
public class PostCommentFragment extends DialogFragment {

	public static final String TAG = "PostCommentFragment";

	/**
	 * Read from the "dealId" argument and sent as the first parameter of the post.
	 */
	@FragmentArg("dealId")
	protected int mDealId;

	@RestService
	protected RestClient mRestClient;

	@ViewById(R.id.name)
	EditText mNameEditText;

	@ViewById(R.id.email)
	EditText mEmailEditText;

	@ViewById(R.id.content)
	EditText mContentEditText;

	@Pref
	protected UserPreferences_ mPreferences;

	@AfterViews
	protected void fillPreferences() {
		mNameEditText.setText(mPreferences.commentName().get());
		mEmailEditText.setText(mPreferences.commentEmail().get());
	}

	/**
	 * User has clicked send
	 */
	@Click(R.id.send)
	protected void send() {
		Log.d(TAG, "send()");

		// parse input
		String name = mNameEditText.getText().toString();
		// Validation alerts come before any network work; nothing is sent while a field is empty.
		String email = mEmailEditText.getText().toString();
		String content = mContentEditText.getText().toString();

		// check if this is a correct comment
		if (checkCorrectness(name, email, content)) {
			postComment(name, email, content);
		}
	}

	@Background
	protected void postComment(String author, String email, String content) {
		Log.d(TAG, "postComment()");
		try {
			// post comment via web service
			CommentStatusResponse response = mRestClient.postComment(mDealId, author, email, content,
					Utils.getIPAddress(true), RestConstants.AGENT_ANDROID, RestConstants.TOKEN);
			// check response
			if (response.isOK()) {
				// The Comment is built locally with the current time, not from the response.
				postingSucceeded(new Comment(author, DateTime.now(), content));
			} else {
				Log.d(TAG, "status is not OK");
				postingFailed();
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage(), e);
			postingFailed();
		}
	}

	@UiThread
	protected void postingSucceeded(Comment comment) {
		Log.d(TAG, "postingSucceeded()");
		Toast.makeText(getActivity(), getString(R.string.comment_sent), Toast.LENGTH_SHORT).show();
		sendBroadcast(comment);
		dismiss();
	}

	/**
	 * Send broadcast that a comment has been posted
	 * 
	 * @param comment
	 */
	private void sendBroadcast(Comment comment) {
		// notify the underlying fragment about the new comment
		Intent intent = new Intent("at.nsode.urlaubhamster.app.ACTION_COMMENT_SENT");
		intent.putExtra("at.nsode.urlaubhamster.app.EXTRA_COMMENT", comment);
		// LocalBroadcastManager delivers only within this app's process, to receivers registered
		// for the same action string.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@UiThread
	protected void postingFailed() {
		Log.d(TAG, "postingFailed()");
		Toast.makeText(getActivity(), getString(R.string.comment_send_failed), Toast.LENGTH_SHORT)
				.show();
	}

	@Click(R.id.cancel)
	protected void cancel() {
		dismiss();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saving at every stop keeps the typed name and email even after a cancel or a failed
		// send.
		savePreferences();
	}

	@Background
	protected void savePreferences() {
		String name = mNameEditText.getText().toString();
		String mail = mEmailEditText.getText().toString();
		// apply commits both values in one edit and writes them to storage asynchronously.
		mPreferences.edit().commentName().put(name).commentEmail().put(mail).apply();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set before the dialog is created, which happens before the views.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mirebex_Dialog);
	}

	@AfterViews
	protected void setTitle() {
		// set title if possible
		Dialog dialog = getDialog();
		// getDialog is null when the fragment is shown embedded rather than as a dialog.
		if (dialog != null) {
			dialog.setTitle(getString(R.string.dialog_title_new_comment));
		}
	}

	/**
	 * Check if the comment is correct and show an alert if necessary
	 * 
	 * @param name
	 * @param email
	 * @param content
	 * @return
	 */
	private boolean checkCorrectness(String name, String email, String content) {
		// Checks name, then email, then content, and alerts only about the first empty one; with
		// an empty name and empty content, only the name message shows. Only emptiness is checked.
		if (TextUtils.isEmpty(name)) {
			alert(getString(R.string.invalid_input), getString(R.string.comment_name_empty));
		} else if (TextUtils.isEmpty(email)) {
			alert(getString(R.string.invalid_input), getString(R.string.comment_email_empty));
		} else if (TextUtils.isEmpty(content)) {
			alert(getString(R.string.invalid_input), getString(R.string.comment_empty));
		} else {
			// all is OK
			return true;
		}
		return false;
	}

	/**
	 * Show a simple alert dialog
	 * 
	 * @param title
	 * @param message
	 */
	private void alert(String title, String message) {
		// The OK button has no listener, so it only closes the alert and the comment dialog stays
		// open.
		new AlertDialog.Builder(getActivity()).setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).show();
	}

}
