/*
 * Draws text with a solid outline by painting it twice each frame: first stroked in the outline
 * color, then filled in the text color on top. The outline color and stroke size come from styled
 * attributes at construction and can be changed later with setters. The text color is tracked in
 * its own field because onDraw temporarily swaps the paint color. SavedState carries all three
 * values through instance-state save and restore.
 */
package com.ixtenix.funnetworks.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView replacement, that draws thick outline around the text.
 */
public class OutlineTextView extends AppCompatTextView {

    /** Current text color */
    public int textColor;
    /** The stroke color value for this text */
    public int outlineColor;
    /** Set while drawing; suppresses invalidate() caused by the color changes in onDraw. */
    public boolean drawingOutline;

    public OutlineTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        // Captured up front because onDraw overwrites the paint color with the outline color and
        // must put this value back.
        textColor = getTextColors().getDefaultColor();
        final TypedArray attributes = context.obtainStyledAttributes(attrs, e5.Styleable.OutlineTextView);
        // Attribute index 0 is the outline color and index 1 the stroke size; a missing size of 0
        // still gives a paint stroke width of 1.
        outlineColor = attributes.getColor(0, 0);
        setOutlineStrokeWidth(attributes.getDimensionPixelSize(1, 0));
        attributes.recycle();
    }

    private void setOutlineStrokeWidth(float strokeWidth) {
        // The stroke is centred on the glyph edges, so the width is doubled to put the requested
        // amount outside the letters; for example, 3 becomes 1 + 6 = 7, about 3.5 pixels beyond
        // each edge.
        getPaint().setStrokeWidth(1 + strokeWidth * 2);
    }

    @Override public void invalidate() {
        // Without this guard, the super.setTextColor calls inside onDraw would request another
        // invalidation, so each frame would schedule the next.
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    @Override public void onDraw(final Canvas canvas) {
       /*
        * Draw the text stroked in the outline color, then draw it again
        * filled in the text color so the fill covers the inner part of the stroke.
        */
        drawingOutline = true;
        super.setTextColor(outlineColor);
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);
        drawingOutline = true;
        super.setTextColor(textColor);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        // Cleared only after both passes, so setters called outside drawing invalidate normally.
        drawingOutline = false;
    }

    @Override public void onRestoreInstanceState(final Parcelable state) {
        // Expects the SavedState produced by onSaveInstanceState.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        textColor = ss.savedTextColor;
        outlineColor = ss.savedOutlineColor;
        // The saved value is already the final paint width, so it is applied directly; passing it
        // through setOutlineStrokeWidth would double it again.
        getPaint().setStrokeWidth(ss.savedStrokeWidth);
    }

    @Override public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.savedTextColor = textColor;
        ss.savedOutlineColor = outlineColor;
        ss.savedStrokeWidth = getPaint().getStrokeWidth();
        return ss;
    }

    public void setOutlineColor(final int outlineColor) {
        this.outlineColor = outlineColor;
        invalidate();
    }

    public void setOutlineWidth(final float outlineWidth) {
        setOutlineStrokeWidth(outlineWidth);
        invalidate();
    }

    @Override public void setTextColor(final int color) {
        textColor = color;
        super.setTextColor(color);
    }

    @Override public void setTextColor(final ColorStateList colors) {
        super.setTextColor(colors);
        // A state list has no single color, so the color for the view's current drawable state
        // becomes the fill color.
        textColor = getCurrentTextColor();
    }

    public static class SavedState extends BaseSavedState {

        public int savedTextColor;
        public int savedOutlineColor;
        public float savedStrokeWidth;

        public SavedState(final Parcel source) {
            // Read in the same order writeToParcel writes: text color, outline color, stroke
            // width. Changing one order without the other scrambles the restored values.
            super(source);
            savedTextColor = source.readInt();
            savedOutlineColor = source.readInt();
            savedStrokeWidth = source.readFloat();
        }

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedTextColor);
            out.writeInt(savedOutlineColor);
            out.writeFloat(savedStrokeWidth);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }
}
