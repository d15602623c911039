/*
 * Stand-in for androidannotations-api 3.3.2's HasViews, which declares "View findViewById(int)".
 * Since Android 8.0 View and Activity declare findViewById final and generic, so no view or
 * activity can implement that form; this copy declares the generic form instead. It comes before
 * the library's class on the class path; OnViewChangedNotifier and the X_ classes use it as before.
 */
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);
}
