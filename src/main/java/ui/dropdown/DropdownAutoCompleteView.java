/*
 * The constructor builds a ListPopupWindow tied to this view, and setAdapter passes each new
 * adapter to that popup, as the constructor does. getTextInputLayout walks up the parent chain and
 * is the shared lookup used by getHint, onAttachedToWindow and onMeasure. Each of those three
 * paths changes behaviour only when such an ancestor exists.
 */
package ui.dropdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * An auto-complete text view backed by a list popup. Inside a {@link TextInputLayout} it widens
 * itself to fit its items, and it shows the popup directly when touch exploration is enabled.
 */
public class DropdownAutoCompleteView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {

    @NonNull
    public final ListPopupWindow popup;

    public final AccessibilityManager accessibilityManager;

    public final Rect backgroundPadding = new Rect();

    public DropdownAutoCompleteView(
            @NonNull Context context, AttributeSet attributeSet) {
        // The context is wrapped in a Material theme overlay before super runs. getContext
        // therefore returns the themed context, which is then used for attributes, the
        // accessibility service and the popup.
        super(MaterialThemeOverlay.wrap(context, attributeSet, R.attr.autoCompleteTextViewStyle, 0), attributeSet, R.attr.autoCompleteTextViewStyle);
        Context themedContext = getContext();
        TypedArray obtainStyledAttributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, R.styleable.MaterialAutoCompleteTextView, R.attr.autoCompleteTextViewStyle, R.style.Widget_AppCompat_AutoCompleteTextView);
        // When the first styleable attribute is present and equals 0, the key listener is removed,
        // so typing no longer edits the text.
        if (obtainStyledAttributes.hasValue(0) && obtainStyledAttributes.getInt(0, 0) == 0) {
            setKeyListener(null);
        }
        accessibilityManager = (AccessibilityManager) themedContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        ListPopupWindow listPopup = new ListPopupWindow(themedContext, null, R.attr.listPopupWindowStyle, 0);
        popup = listPopup;
        listPopup.s(true);
        listPopup.C = this;
        listPopup.M.setInputMethodMode(2);
        listPopup.p(getAdapter());
        listPopup.D = new DropdownItemClickListener(this);
        // Recycled only after the attribute has been read; the TypedArray must not be used after
        // this call.
        obtainStyledAttributes.recycle();
    }

    /**
     * The false argument to setText stops the auto-complete filter from running, so writing the
     * chosen item's text does not reopen or refilter the list.
     */
    public static void setTextFromSelection(DropdownAutoCompleteView dropdown, Object obj) {
        dropdown.setText(dropdown.convertSelectionToString(obj), false);
    }

    /**
     * Returns the {@link TextInputLayout} that is an ancestor, or {@code null} if none can be
     * found.
     */
    public final TextInputLayout getTextInputLayout() {
        // Checks every ancestor, not just the direct parent, so the view may sit inside wrapper
        // layouts.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public CharSequence getHint() {
        TextInputLayout parent = getTextInputLayout();
        // When the layout's Q is true, the layout's hint is returned; otherwise, or when there is
        // no layout, this view's own hint is returned.
        if (parent != null && parent.Q) {
            return parent.getHint();
        }
        return super.getHint();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // On Meizu devices, set an empty hint when the layout provides the hint and this view has none.
        TextInputLayout ancestor = getTextInputLayout();
        // super.getHint is used so the check sees this view's own hint, not the layout hint that
        // the override would return.
        if (ancestor != null
                && ancestor.Q
                && super.getHint() == null
                && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
            setHint("");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first. The width is adjusted only under an AT_MOST spec
        // (0x80000000); other modes keep the superclass result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Holds the last item view type while the items are measured, then the width to use.
        int contentWidth = 0;
        if (View.MeasureSpec.getMode(widthMeasureSpec) == 0x80000000) {
            int measuredWidth = getMeasuredWidth();
            ListAdapter adapter = getAdapter();
            TextInputLayout parent = getTextInputLayout();
            if (adapter != null && parent != null) {
                // Items are measured with UNSPECIFIED specs (mode 0), so each reports its natural
                // width.
                int widthSpec =
                        View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 0);
                int heightSpec =
                        View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 0);
                // max is the popup list's selected position when popup.a() is true, and 0
                // otherwise or when the position is -1. At most 15 items are measured. For
                // example, with 40 items and position 30, min is 40 and start 25, so items 25 to
                // 39 are measured; with 5 items, all 5 are measured.
                int max = Math.max(0, popup.a() ? popup.q.getSelectedItemPosition() : -1);
                int min = Math.min(adapter.getCount(), max + 15);
                int start = Math.max(0, min - 15);
                View view = null;
                int maxItemWidth = 0;
                for (int index = start; index < min; index++) {
                    int itemViewType = adapter.getItemViewType(index);
                    // A view is reused as convertView only for items of the same view type. When
                    // the type changes, the view is dropped so the adapter builds a fresh one;
                    // contentWidth holds the previous type and starts at 0.
                    if (itemViewType != contentWidth) {
                        view = null;
                        contentWidth = itemViewType;
                    }
                    view = adapter.getView(index, view, parent);
                    // Views without layout params get WRAP_CONTENT (-2) in both directions, so
                    // they measure at their content size.
                    if (view.getLayoutParams() == null) {
                        view.setLayoutParams(
                                new ViewGroup.LayoutParams(-2, -2));
                    }
                    view.measure(widthSpec, heightSpec);
                    maxItemWidth = Math.max(maxItemWidth, view.getMeasuredWidth());
                }
                // When popup.g() returns a drawable, its left and right padding are added to the
                // widest item.
                Drawable background = popup.g();
                if (background != null) {
                    background.getPadding(backgroundPadding);
                    Rect rect = backgroundPadding;
                    maxItemWidth += rect.left + rect.right;
                }
                // The end icon's measured width is added on top. For example, items up to 200 px,
                // padding of 8 and 8, and a 48 px icon give 264.
                contentWidth = maxItemWidth + parent.getEndIconView().getMeasuredWidth();
            }
            // The final width is never below the superclass width and never above the spec size.
            // With a measured width of 150, content of 264 and an AT_MOST limit of 240, the result
            // is 240. Without an adapter or layout, contentWidth stays 0, so the superclass width
            // is kept, capped at the spec size.
            setMeasuredDimension(
                    Math.min(Math.max(measuredWidth, contentWidth), View.MeasureSpec.getSize(widthMeasureSpec)),
                    getMeasuredHeight());
        }
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // The popup receives getAdapter() rather than the argument, so it gets the same value the
        // superclass now holds.
        popup.p(getAdapter());
    }

    @Override
    public void showDropDown() {
        AccessibilityManager accessibilityManager = this.accessibilityManager;
        // A null AccessibilityManager, or touch exploration being off, leads to the superclass
        // dropdown.
        if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
            popup.i();
        } else {
            super.showDropDown();
        }
    }
}
