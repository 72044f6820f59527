/*
 * Saved view state that keeps a map from string keys to Bundles next to the superclass state, and
 * writes it into a Parcel as a count, a key array and a Bundle array. The Parcel constructor and
 * writeToParcel must agree on this layout, and CREATOR sends both unmarshalling paths to that
 * constructor.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that also carries a map of named bundles.
 */
public class ExtendableSavedState extends AbsSavedState {

    @NonNull
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // The count comes first so both arrays can be allocated; readStringArray and
        // readTypedArray fill arrays in place, and Parcel throws when their length differs from
        // what was written.
        final int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);

        Bundle[] bundles = new Bundle[size];
        in.readTypedArray(bundles, Bundle.CREATOR);

        states = new SimpleArrayMap<>(size);
        // Keys and bundles are paired by index; if a key repeats, put keeps the later bundle.
        for (int i = 0; i < size; i++) {
            states.put(keys[i], bundles[i]);
        }

    }
    @NonNull
    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The superclass state is written first because the constructor's super(in, loader) reads
        // it before the count.
        dest.writeParcelable(o, flags);
        final int size = states.q;
        dest.writeInt(size);
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = states.f(i);
            bundles[i] = states.i(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(bundles, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new ClassLoaderCreator<ExtendableSavedState>() {
                @NonNull
                @Override
                public ExtendableSavedState createFromParcel(@NonNull Parcel in,
                                                             ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                public ExtendableSavedState createFromParcel(@NonNull Parcel in) {
                    // Without a class loader, null is passed on to the superclass constructor.
                    return new ExtendableSavedState(in, null);
                }

                @NonNull
                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

}
