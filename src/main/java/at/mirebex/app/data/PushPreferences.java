/*
 * Declares one persisted boolean flag, pushTransferPerformed, which reads as false until something
 * stores true.
 */
package at.mirebex.app.data;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface PushPreferences {

    @DefaultBoolean(false)
    boolean pushTransferPerformed();
}
