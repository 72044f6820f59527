/*
 * Subclass of EndIconDelegate whose clearEndIcon strips the layout's end icon click listener,
 * drawable and content description by setting each one to null.
 */
package ui.dropdown;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/** Delegate that removes the end icon from a text field. */
public class ClearEndIconDelegate extends EndIconDelegate {

    public ClearEndIconDelegate(@NonNull TextInputLayout endIconManager) {
        super(endIconManager);
    }

    @Override
    public void clearEndIcon() {
        textInputLayout.setEndIconOnClickListener(null);
        textInputLayout.setEndIconDrawable(null);
        textInputLayout.setEndIconContentDescription(null);
    }
}
