/*
 * Mutable slot for one Cursor; neither constructor sets it, and the Builder argument is ignored.
 */
package dynamite;

import android.database.Cursor;

import common.Builder;

public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder() {
    }

    public CursorHolder(Builder builder) {
    }
}
