/*
 * Both setSelection overloads catch a selection of the current position and call the listener
 * themselves. Any other position, or any call with no listener set, goes through the normal
 * spinner path.
 */
package nl.dorvibex.android.dliverydriver.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;

/**
 * Spinner that notifies its listener again when the already selected item is selected.
 */
public class ReselectSpinner extends AppCompatSpinner {

    public ReselectSpinner(Context context) {
        super(context);
    }

    @Override
    public void setSelection(int position) {
        // The base spinner raises no callback for an unchanged position, so the listener is called
        // here with the current view and id.
        if (getOnItemSelectedListener() != null && position == getSelectedItemPosition()) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        } else {
            super.setSelection(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same check as the one-argument overload, and animate is ignored on a reselect.
        if (getOnItemSelectedListener() != null && position == getSelectedItemPosition()) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        } else {
            super.setSelection(position, animate);
        }
    }
}
