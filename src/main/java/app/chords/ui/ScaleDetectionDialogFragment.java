package app.chords.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.scales.ScaleDetectionFragment;

import app.ui.actions.UiActionHandler;

public class ScaleDetectionDialogFragment
  extends AppCompatDialogFragment
  implements DialogInterface.OnDismissListener
{

  public ScaleDetectionFragment scaleDetectionFragment;
  public UiActionHandler resultListener;

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FragmentManager childFragmentManager = getChildFragmentManager();
    androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(childFragmentManager);
    // A new detection fragment is created and added each time this runs.
    scaleDetectionFragment = new ScaleDetectionFragment();
    scaleDetectionFragment.listener = new d5.ObjectWrapper(this, 26);
    fragmentTransaction.h(R.id.detectedScales, scaleDetectionFragment, null);
    fragmentTransaction.d(false);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching, because the fragment attaches the returned view itself.
    View v = inflater.inflate(R.layout.scale_detection_fragment_dialog, container, false);
    Button btnOk = v.findViewById(R.id.btnOk);
    btnOk.setOnClickListener(new androidx.appcompat.app.c_2(this, 18));
    return v;
  }

  public void onDismiss(DialogInterface dialog) {
    // Drops the listener so the detection fragment keeps no reference to this dialog afterwards.
    // This assumes onActivityCreated already created the fragment.
    scaleDetectionFragment.listener = null;
    super.onDismiss(dialog);
  }

  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The superclass dialog is discarded. Theme 0 lets the dialog resolve its theme from the
    // context.
    super.onCreateDialog(savedInstanceState);
    AppCompatDialog dialog = new AppCompatDialog(getActivity(), 0);
    dialog.setTitle(getContext().getResources().getString(R.string.detected_scales));
    return dialog;
  }
}
