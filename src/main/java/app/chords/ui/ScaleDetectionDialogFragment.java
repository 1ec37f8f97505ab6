/*
 * Hosts a ScaleDetectionFragment inside a dialog with an OK button and applies a scale picked
 * there to a grid activity. onCreateDialog supplies the titled dialog, and onCreateView inflates
 * the content with the OK button. onActivityCreated then adds the detection fragment and installs
 * its selection listener, which onDismiss clears again. resultListener has to be assigned before a
 * pick for the scale to be applied.
 */
package app.chords.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.scales.ScaleDetectionFragment;
import com.solnelin.pianocompanionengine.scales.ScaleSelectionListener;
import com.solnelin.pianocompanionengine.services.WeightedScale;

public class ScaleDetectionDialogFragment
  extends AppCompatDialogFragment
  implements DialogInterface.OnDismissListener
{

  /**
   * Created in onActivityCreated, so onDismiss depends on that having run before the dialog is
   * dismissed.
   */
  public ScaleDetectionFragment scaleDetectionFragment;
  /** The grid screen a picked scale is applied to; null only closes the dialog. */
  public BaseGridActivity resultListener;

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FragmentManager childFragmentManager = getChildFragmentManager();
    scaleDetectionFragment = new ScaleDetectionFragment();
    // A picked scale (id as a string, root as a semitone extra) is applied to the grid screen,
    // then the dialog closes.
    scaleDetectionFragment.listener = new ScaleSelectionListener() {
      @Override
      public void onScaleSelected(WeightedScale row) {
        if (resultListener != null) {
          Intent intent = new Intent();
          intent.putExtra("scaleId", "" + row.scale.getId());
          BaseActivity.Companion.putSemitoneExtra(intent, "rootId", row.scale.root);
          resultListener.applyScaleFromIntent(intent);
          resultListener.refreshSelection();
          resultListener.updateScaleHeader();
        }
        dismiss();
      }

      @Override
      public void onReset() {
      }
    };
    // The child fragment goes into the detectedScales container, which exists because onCreateView
    // has already inflated the layout when onActivityCreated runs.
    childFragmentManager.beginTransaction()
        .add(R.id.detectedScales, scaleDetectionFragment, null)
        .commit();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.scale_detection_fragment_dialog, container, false);
    Button btnOk = v.findViewById(R.id.btnOk);
    btnOk.setOnClickListener(view -> dismiss());
    return v;
  }

  public void onDismiss(DialogInterface dialog) {
    // Dropping the listener keeps a late selection from touching resultListener or calling dismiss
    // again after the dialog has closed.
    scaleDetectionFragment.listener = null;
    super.onDismiss(dialog);
  }

  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The superclass result is discarded; the AppCompatDialog built here with theme argument 0 is
    // what the fragment shows.
    super.onCreateDialog(savedInstanceState);
    AppCompatDialog dialog = new AppCompatDialog(getActivity(), 0);
    dialog.setTitle(getContext().getResources().getString(R.string.detected_scales));
    return dialog;
  }
}
