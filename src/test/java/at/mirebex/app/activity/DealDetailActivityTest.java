/*
 * Checks the deal detail screen that a tap in the main list opens. The tests cover the deal's
 * text, times, date and comments, the buttons that open the deal's link, and the comment form with
 * its checks, posting and failure handling. Every test goes through openDetail, so the detail
 * activity is built from the exact intent that the list click started, carrying the deal as the
 * server sent it. Comments are posted to the server from AppTestCase and read back from it over
 * HTTP.
 */
package at.mirebex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.mirebex.app.AppTestCase;
import at.mirebex.app.R;
import at.mirebex.app.data.UserPreferences_;
import at.mirebex.app.fragment.PostCommentFragment;
import at.mirebex.app.pojo.Deal;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DealDetailActivityTest extends AppTestCase {

    /** Starts the app, taps the list row of the deal and opens the detail screen it starts. */
    private DealDetailActivity_ openDetail(int position) throws Exception {
        MainActivity_ main = startMain(new Intent());
        ListView list = main.findViewById(R.id.list);
        // Five adapter rows are the reload header plus the four deals, so position 1 is the first
        // deal.
        waitFor(() -> list.getAdapter().getCount() == 5);
        // getView builds a new row, and its click runs the row's own listener, which starts the
        // detail activity.
        list.getAdapter().getView(position, null, list).performClick();
        // Robolectric records started activities instead of running them, so the intent is taken
        // from the shadow and the activity is built by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DealDetailActivity_.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DealDetailActivity_.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so it finds views both in the activity's layout and in its
     * fragments.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void detailShowsDealTextTimesDateAndComments() throws Exception {
        DealDetailActivity_ detail = openDetail(1);
        assertEquals("Flug nach Barcelona ab Wien", text(detail.findViewById(R.id.deal_item), android.R.id.text1));
        // Each line of the deal text is expected as a bullet and a no-break space before the item,
        // with the lines joined by newlines.
        assertTrue(text(detail, R.id.text).contains("\u2022\u00a0Abflug ab Wien\n\u2022\u00a0Direktflug"));
        // The deal at position 1 has times, so the section is shown; the next test uses a deal
        // without times and expects GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.times_content).getVisibility());
        assertTrue(text(detail, R.id.times).contains("\u2022\u00a0März bis Mai"));
        assertEquals("01.12.2026", text(detail, R.id.date));
        assertEquals("2 Kommentare", text(detail, R.id.header_comments));
        LinearLayout comments = detail.findViewById(R.id.comments);
        assertEquals(2, comments.getChildCount());
        // The author line joins the commenter's name with the date and time of the first comment.
        assertEquals("von Anna am 01.12.2026 um 18:30", text(comments.getChildAt(0), R.id.author));
        assertEquals("Gleich gebucht!", text(comments.getChildAt(0), R.id.comment));
    }

    @Test
    public void dealWithoutTimesAndCommentsHidesTimes() throws Exception {
        DealDetailActivity_ detail = openDetail(2);
        assertEquals(View.GONE, detail.findViewById(R.id.times_content).getVisibility());
        assertEquals("0 Kommentare", text(detail, R.id.header_comments));
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.comments)).getChildCount());
    }

    @Test
    public void anotherDealReplacesTheComments() throws Exception {
        DealDetailActivity_ detail = openDetail(1);
        Deal other = new Deal();
        other.setHeading("Rom");
        other.setText("Stadtreise");
        // Setting a new deal on the existing fragment must drop the old comment rows. A deal built
        // with only a heading and text has no comments, so the header reads 0.
        detail.mDealDetailFragment.setDeal(other);
        assertEquals("0 Kommentare", text(detail, R.id.header_comments));
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.comments)).getChildCount());
    }

    @Test
    public void gotoDealButtonsOpenTheLinkInAWebView() throws Exception {
        DealDetailActivity_ detail = openDetail(1);
        // Both buttons must open the same link. Each round takes its own started intent off the
        // shadow, so the second round checks only the second click.
        for (int button : new int[] {R.id.goto_deal, R.id.goto_deal_3}) {
            detail.findViewById(button).performClick();
            Intent intent = shadowOf(detail).getNextStartedActivity();
            assertEquals(WebActivity_.class.getName(), intent.getComponent().getClassName());
            WebActivity_ web = Robolectric.buildActivity(WebActivity_.class, intent).setup().get();
            // The link is the server root with the query p=101, which is the post id of the deal
            // at position 1.
            assertEquals(mServer.getRootUrl() + "/?p=101", shadowOf(web.mWebView).getLastLoadedUrl());
            // Home in the action bar must finish the web activity.
            shadowOf(web).clickMenuItem(android.R.id.home);
            assertTrue(web.isFinishing());
        }
    }

    private PostCommentFragment openCommentForm(DealDetailActivity_ detail) throws Exception {
        detail.findViewById(R.id.post_comment).performClick();
        // The form appears as a dialog fragment only after the main looper runs, so the test waits
        // for it before the lookup.
        waitFor(() -> detail.getFragmentManager().findFragmentByTag(PostCommentFragment.TAG) != null);
        return (PostCommentFragment) detail.getFragmentManager().findFragmentByTag(PostCommentFragment.TAG);
    }

    private static void fill(DialogFragment form, String name, String email, String content) {
        // The root view of a known field is the dialog's whole view tree, where the other fields
        // and the send button are found.
        View view = form.getDialog().findViewById(R.id.name).getRootView();
        ((EditText) view.findViewById(R.id.name)).setText(name);
        ((EditText) view.findViewById(R.id.email)).setText(email);
        ((EditText) view.findViewById(R.id.content)).setText(content);
        view.findViewById(R.id.send).performClick();
    }

    @Test
    public void postedCommentIsStoredAndAppended() throws Exception {
        DealDetailActivity_ detail = openDetail(1);
        PostCommentFragment form = openCommentForm(detail);
        // An empty name stops the post with an alert, so the two existing comment rows stay.
        fill(form, "", "eva@example.org", "Danke!");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bitte gib deinen Namen ein.", shadowOf(alert).getMessage().toString());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.comments)).getChildCount());

        fill(form, "Eva", "eva@example.org", "Danke für den Tipp!");
        LinearLayout comments = detail.findViewById(R.id.comments);
        // A valid post runs in the background, so the test waits for the third row before checking
        // the header, the text and the toast.
        waitFor(() -> comments.getChildCount() == 3);
        assertEquals("3 Kommentare", text(detail, R.id.header_comments));
        assertEquals("Danke für den Tipp!", text(comments.getChildAt(2), R.id.comment));
        assertEquals("Kommentar gesendet.", ShadowToast.getTextOfLatestToast());
        // After success the form is dismissed; depending on timing, the fragment is either still
        // being removed or already gone.
        assertTrue(form.isRemoving() || !form.isAdded());
        // The server's feed at this path must contain the new author, which shows the post reached
        // the server and not only the screen.
        try (InputStream in = new URL(mServer.getRootUrl() + "/addon/iOS_2.xml").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<author>Eva</author>"));
        }
        // name and email are kept for the next comment
        UserPreferences_ preferences = new UserPreferences_(detail);
        // The name and email are saved asynchronously, so the test waits for the name; the
        // reopened form must then be filled in with it.
        waitFor(() -> "Eva".equals(preferences.commentName().get()));
        assertEquals("eva@example.org", preferences.commentEmail().get());
        assertEquals("Eva", ((EditText) openCommentForm(detail).getDialog().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void commentChecksRunInOrderAndAFailedPostKeepsTheForm() throws Exception {
        DealDetailActivity_ detail = openDetail(1);
        PostCommentFragment form = openCommentForm(detail);
        // The checks run in the order name, email, content: with only a name given, the email
        // message appears even though the content is empty too.
        fill(form, "Eva", "", "");
        assertEquals("Bitte gib deine E-Mail-Adresse ein.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        fill(form, "Eva", "eva@example.org", "");
        assertEquals("Bitte gib einen Kommentar ein.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With the server stopped, the post must fail. The form then stays added and no comment
        // row is appended.
        mServer.stop();
        fill(form, "Eva", "eva@example.org", "Hallo");
        // The failure is reported by a toast once the background post gives up, so the test waits
        // for that text.
        waitFor(() -> "Der Kommentar konnte nicht gesendet werden.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isAdded());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.comments)).getChildCount());
    }
}
