package at.mirebex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import at.mirebex.app.AppTestCase;
import at.mirebex.app.R;
import at.mirebex.app.fragment.DealListFragment;
import at.mirebex.app.widget.DealListItemView;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startShowsDrawerAndAllDeals() throws Exception {
        MainActivity_ activity = startMain(new Intent());
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.navigation_drawer));
        DealListFragment list = (DealListFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertNotNull(list);
        ListView listView = activity.findViewById(R.id.list);
        waitFor(() -> listView.getAdapter().getCount() == 5);
        DealListItemView first = (DealListItemView) listView.getAdapter().getView(1, null, listView);
        assertEquals("Flug nach Barcelona ab Wien", first.getDeal().getHeading());
    }
}
