/*
 * Radio button that wraps its context in the Material radio-button theme overlay and reads two
 * MaterialRadioButton attributes: a button tint and a flag for tinting from theme colors. The
 * constructor applies the explicit tint only when it is set and records the flag.
 * onAttachedToWindow applies the theme-color list only when the flag is on and no tint is present,
 * so an explicit tint takes precedence. The theme list is built once and cached, and
 * setUseMaterialThemeColors(false) clears the tint to null.
 */
package app.ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.R;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Radio button that can tint itself with colors taken from the Material theme
 * applied to this view.
 *
 * <p>To enable using Material theme attributes when tinting the radio button,
 * call {@link #setUseMaterialThemeColors(boolean)}.
 */
public class ThemedRadioButton extends AppCompatRadioButton {

    /**
     * A ColorStateList uses the first row that matches, so each row must line up with colors[i] in
     * getMaterialThemeColorsTintList; a negative attribute means that state is absent.
     */
    public static final int[][] enabledCheckedStates = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    /**
     * Built on first use and never cleared here, so the theme colors read at that time stay in
     * use.
     */
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public ThemedRadioButton(@NonNull Context context, AttributeSet attrs) {
        super(
                MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs,
                R.attr.radioButtonStyle
        );

        // getContext returns the overlay-wrapped context passed to super, so attributes resolve
        // against the Material theme.
        Context themedContext = getContext();

        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        themedContext,
                        attrs,
                        R.styleable.MaterialRadioButton,
                        R.attr.radioButtonStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

        // Index 0 of R.styleable.MaterialRadioButton is the button tint; it is applied only when set,
        // leaving the theme default otherwise.
        if (attributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(
                            themedContext,
                            attributes,
                            0
                    )
            );
        }

        // Index 1 of the styleable is read as the theme-colors flag, false when absent.
        useMaterialThemeColors = attributes.getBoolean(1, false);

        // The TypedArray must not be read after recycle.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            int[] colors = new int[enabledCheckedStates.length];
            // Enabled and checked gets the activated color fully opaque over the surface. Enabled
            // and unchecked gets on-surface at 0.54 alpha. Both disabled rows get on-surface at
            // 0.38.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            materialTintList = new ColorStateList(enabledCheckedStates, colors);
        }
        return materialTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a tint from XML or from a caller in place of the theme colors.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Null removes any tint, including one set from the XML attribute.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

}
