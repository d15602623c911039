/*
 * Drives DealLoader_ against the test server from AppTestCase and checks what its callbacks
 * report. Each callback turns its outcome into one string in mResults: the post ids in delivery
 * order, or "failed". result() waits for that single entry and takes it out. So every load or
 * loadCategory call must be followed by exactly one result() before the next call, or the strings
 * would pile up and the assertions would compare the wrong calls.
 */
package at.mirebex.app.webservice;

import static org.junit.Assert.assertEquals;

import at.mirebex.app.AppTestCase;
import at.mirebex.app.pojo.Category;
import at.mirebex.app.pojo.Deal;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

public class DealLoaderTest extends AppTestCase {

    /**
     * Written only by the callbacks and drained only by result().
     */
    private final List<String> mResults = new ArrayList<String>();

    private DealLoader_ mLoader;

    /** Made after the server is up, as its RestClient_ reads the root URL when it is made. */
    @Before
    public void createLoader() {
        mLoader = DealLoader_.getInstance_(RuntimeEnvironment.getApplication());
        mLoader.setCallbacks(new DealLoader.Callbacks() {
            @Override
            public void onDealsLoaded(ArrayList<Deal> deals) {
                List<Integer> ids = new ArrayList<Integer>();
                for (Deal deal : deals) {
                    ids.add(deal.getPostId());
                }
                mResults.add(ids.toString());
            }

            @Override
            public void onLoadingFailed() {
                mResults.add("failed");
            }
        });
    }

    private String result() throws Exception {
        // Waiting for a size of exactly one also catches a second callback for the same call,
        // since the size would then be 2 and the condition would not hold.
        waitFor(() -> mResults.size() == 1);
        return mResults.remove(0);
    }

    private static Category category(int id) throws Exception {
        // Only the id varies; NAME and ICON just get filler text.
        return new Persister().read(Category.class, "<CATEGORY><ID>" + id + "</ID><NAME>x</NAME><ICON>x</ICON></CATEGORY>");
    }

    @Test
    public void emptyQueryAndCategoryOneLoadAllOthersFilter() throws Exception {
        mLoader.load("");
        assertEquals("[101, 102, 103, 104]", result());
        mLoader.loadCategory(category(1));
        assertEquals("[101, 102, 103, 104]", result());
        mLoader.loadCategory(null);
        assertEquals("[101, 102, 103, 104]", result());
        mLoader.loadCategory(category(4));
        assertEquals("[103]", result());
        mLoader.load("antarktis");
        assertEquals("[]", result());
    }

    @Test
    public void failedCallReportsLoadingFailed() throws Exception {
        // With the server stopped the request cannot connect, so both the search path and the
        // category path must report onLoadingFailed rather than an empty list.
        mServer.stop();
        mLoader.load("rom");
        assertEquals("failed", result());
        mLoader.loadCategory(category(2));
        assertEquals("failed", result());
    }
}
