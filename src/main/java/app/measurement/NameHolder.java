/*
 * Immutable holder for one name string given at construction.
 */
package app.measurement;

public final class NameHolder {
    public final String name;

    public NameHolder(String string2) {
        this.name = string2;
    }
}
