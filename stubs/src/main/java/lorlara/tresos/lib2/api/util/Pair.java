/*
 * Stand-in for the host's pair (not the host's code).
 */
package lorlara.tresos.lib2.api.util;

public class Pair<F, L> {

    private final F first;
    private final L last;

    public Pair(F first, L last) {
        this.first = first;
        this.last = last;
    }

    public F getFirst() {
        return first;
    }

    public L getLast() {
        return last;
    }
}
