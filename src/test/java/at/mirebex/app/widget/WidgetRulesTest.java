/*
 * Checks three view rules under Robolectric. DealListItemView must bold every search term in a
 * heading. CategoryListView must show stored categories before the web service's and then replace
 * the table. A rebound row must drop its old teaser image. The views are built through their
 * generated _ builders on a set-up Activity, and the category and image tests need the server from
 * AppTestCase.
 */
package at.mirebex.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import at.mirebex.app.AppTestCase;
import at.mirebex.app.data.DatabaseHelper;
import at.mirebex.app.pojo.Category;
import at.mirebex.app.pojo.Deal;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.simpleframework.xml.core.Persister;

public class WidgetRulesTest extends AppTestCase {

    /** Start and end of each bold span of the heading shown for the terms. */
    private static String boldSpans(Activity activity, String heading, String... terms) {
        // Only the heading is set, so every span comes from bind. The result lists start-end pairs
        // in the order getSpans gives them; for "aaa" with "aa" that is "0-2 1-3", a match at
        // every start index, even inside an earlier match.
        Deal deal = new Deal();
        deal.setHeading(heading);
        DealListItemView view = DealListItemView_.build(activity);
        view.bind(deal, terms);
        // The cast needs the view to set a Spanned text even when nothing is bold, as in the last
        // two checks.
        Spanned text = (Spanned) ((TextView) view.findViewById(android.R.id.text1)).getText();
        StringBuilder spans = new StringBuilder();
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            spans.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
        }
        return spans.toString().trim();
    }

    @Test
    public void headingHighlightsEveryTermCaseIgnoredOverlapsToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "Wien" starts at index 23 of the heading, so its span is 23-27.
        assertEquals("0-4 23-27", boldSpans(activity, "Flug nach Barcelona ab Wien", "FLUG", "wien"));
        assertEquals("0-2 1-3", boldSpans(activity, "aaa", "aa"));
        // Both an empty term and a null array must give no span at all.
        assertEquals("", boldSpans(activity, "Rom", "", "x"));
        assertEquals("", boldSpans(activity, "Rom", (String[]) null));
    }

    @Test
    public void categoriesShowStoredFirstAppendNewAndReplaceTable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dao<Category, Integer> dao = OpenHelperManager.getHelper(activity, DatabaseHelper.class).getDao(Category.class);
        dao.create(new Persister().read(Category.class, "<CATEGORY><ID>3</ID><NAME>Hotels</NAME><ICON>x</ICON></CATEGORY>"));
        dao.create(new Persister().read(Category.class, "<CATEGORY><ID>9</ID><NAME>Kreuzfahrten</NAME><ICON>x</ICON></CATEGORY>"));

        CategoryListView list = CategoryListView_.build(activity);
        // the main thread keeps up, so the stored rows are shown before the web service answers
        long end = System.currentTimeMillis() + 5000;
        // Idles the main looper for up to 5 seconds until the two stored rows are shown, before
        // waiting for the service's rows.
        while (list.getChildCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> list.getChildCount() == 5);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((CategoryItemView) list.getChildAt(i)).getCategory().getName());
        }
        // The three service rows follow the two stored ones. Afterwards the table holds four rows
        // and no longer has id 9, so the screen keeps Kreuzfahrten while the table takes the
        // service's list.
        assertEquals(List.of("Hotels", "Kreuzfahrten", "Alle", "Flüge", "Städtereisen"), shown);
        waitFor(() -> dao.countOf() == 4 && !dao.idExists(9));

        // the first and the last position can be selected too
        List<String> selected = new ArrayList<String>();
        list.setOnCategorySelectionListener(new CategoryListView.OnCategorySelectionListener() {
            public void onCategorySelected(Category category) {
                selected.add(category.getName());
            }

            public void onCategoryReselected(Category category) {
                selected.add("again " + category.getName());
            }
        });
        list.selectCategory(4);
        list.selectCategory(0);
        // No "again" entries are expected. Selecting positions 4 and 0 here must therefore count
        // as new selections and reach the listener before selectCategory returns.
        assertEquals(List.of("Städtereisen", "Hotels"), selected);
    }

    @Test
    public void recycledRowWithoutImageUrlDropsThePreviousImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DealListItemView view = DealListItemView_.build(activity);
        Deal deal = new Deal();
        deal.setHeading("Barcelona");
        deal.setTeaserUrl(mServer.getRootUrl() + "/img/deal101.png");
        view.bind(deal, null);
        waitFor(() -> view.mTeaserImageView.getDrawable() != null);
        Deal other = new Deal();
        other.setHeading("Rom");
        view.bind(other, null);
        // There is no wait here, so bind must clear the old drawable at once when the new deal has
        // no teaser URL.
        assertNull(view.mTeaserImageView.getDrawable());
    }
}
