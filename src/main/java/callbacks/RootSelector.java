package callbacks;

import com.solnelin.pianocompanionengine.BillingListener;
import com.solnelin.pianocompanionengine.Callback;
import com.solnelin.pianocompanionengine.RootPopupController;
import com.solnelin.pianocompanionengine.services.Semitone;

/**
 * Holds a target for one of three callers, told apart by kind: 17, ChordPadsActivity as host of
 * its ChordPadGridFragment; 18, the Callback a PurchaseCheckAction leaves to the purchase check
 * (run when billing turns out to be unavailable, so the action still goes on); 19, the
 * RootPopupController, told of the root picked in its grid (RootNoteAdapter's cells).
 */
public final class RootSelector implements BillingListener {
    public final Object target;
    public final int kind;

    public RootSelector(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void refresh() {
        if (kind == 18) {
            ((Callback) target).run();
        }
    }

    /** Kind 19: a root cell was clicked. */
    public void onRootSelected(Semitone semitone) {
        if (kind == 19) {
            ((RootPopupController) target).onRootSelected(semitone);
        }
    }
}
