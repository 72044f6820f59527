/*
 * Builds three int tables sized to the number of EntryKind, FieldKind and ValueKind values.
 * Selected positions map to case numbers starting at 1, and every unlisted position stays 0.
 */
package app.measurement;

import app.measurement.internal.FieldKind;
import app.measurement.internal.ValueKind;

import types.EntryKind;

// Switch lookup tables, indexed by each kind's position.
public final class EnumMappings {
    public static final int[] entryKindMap = new int[EntryKind.allValues().length];
    public static final int[] fieldKindMap;
    public static final int[] valueKindMap;

    static {
        try {
            // EntryKind position 2 maps to 1 and position 1 maps to 2, while position 0 keeps 0.
            entryKindMap[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entryKindMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        fieldKindMap = new int[FieldKind.allValues().length];
        try {
            // Field kinds 1 through 4 map to the same numbers, so only position 0 yields 0.
            fieldKindMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            fieldKindMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            fieldKindMap[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            fieldKindMap[4] = 4;
        } catch (NoSuchFieldError e) {}
        valueKindMap = new int[ValueKind.allValues().length];
        try {
            // The value kinds are not in order: position 4 maps to 3 and position 3 maps to 4,
            // while position 2 keeps 0.
            valueKindMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindMap[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindMap[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
