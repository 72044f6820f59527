/*
 * Mutable holder with two untyped public fields, null until set.
 */
package tasks;

/**
 * A caller waiting for a news request's creatives: the manager (news) and its request (context)
 * that hear when precaching ends without them.
 */
public class PendingTask {
    public Object news;
    public Object context;
}
