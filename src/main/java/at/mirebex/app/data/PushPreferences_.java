/*
 * Gives typed access to the pushTransferPerformed flag, which is kept in a private
 * SharedPreferences file named "PushPreferences". Reads go through the field returned by
 * pushTransferPerformed(). Writes go through the editor returned by edit(). Both use the same key
 * string, so the two strings must stay equal.
 */
package at.mirebex.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class PushPreferences_
    extends SharedPreferencesHelper
{


    public PushPreferences_(Context context) {
        // Renaming the file or any key makes earlier saved values unreachable.
        super(context.getSharedPreferences("PushPreferences", Context.MODE_PRIVATE));
    }

    /**
     * Each call wraps the same SharedPreferences in a new editor, and nothing is written until
     * that editor's apply() is called.
     */
    public PushPreferences_.PushPreferencesEditor_ edit() {
        return new PushPreferences_.PushPreferencesEditor_(getSharedPreferences());
    }

    /**
     * A key that has never been written reads as false, which matches the interface default.
     */
    public BooleanPrefField pushTransferPerformed() {
        return booleanField("pushTransferPerformed", false);
    }

    public static final class PushPreferencesEditor_
        extends EditorHelper<PushPreferences_.PushPreferencesEditor_>
    {


        PushPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * The key here must match the reading field's key, or stored values would never be read
         * back.
         */
        public BooleanPrefEditorField<PushPreferences_.PushPreferencesEditor_> pushTransferPerformed() {
            return booleanField("pushTransferPerformed");
        }

    }

}
