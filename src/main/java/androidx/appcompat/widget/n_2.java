/*
 * Menu callback that does nothing when a menu closes and returns false from j for every menu.
 */
package androidx.appcompat.widget;

public final class n_2 implements n.u_2 {
    @Override
    public final void a(n.k_2 menu, boolean allMenusAreClosing) {
    }

    @Override
    public final boolean j(n.k_2 menuBuilder) {
        return false;
    }
}
