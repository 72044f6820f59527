/*
 * Common abstract parent for the numeric JSON nodes; it adds no members of its own.
 */
package app.json.node;

public abstract class NumberValue extends JsonValue {
}
