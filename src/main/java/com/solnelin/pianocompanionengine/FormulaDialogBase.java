/*
 * Abstract dialog base for entering a name and a formula of numbered notes. setUpEditors binds
 * both text fields to SearchTextWatcher: kind 0 for a new item's formula, kind 1 otherwise.
 * parseNotes turns formula text into SpelledNote objects and sets the tokensValid and inputValid
 * flags. setUpButtons routes Save, Delete and Cancel clicks to a ChordInputListener, and any
 * running task is cancelled first. Both setUp methods find views with findViewById, so the
 * dialog's content must be in place before they run. Subclasses supply setUpContent and onDelete.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDialog;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.NoteNames;
import com.solnelin.pianocompanionengine.services.SpelledNote;

import java.util.ArrayList;

public abstract class FormulaDialogBase extends AppCompatDialog implements View.OnClickListener {

	public EditText nameEdit;
	public EditText formulaEdit;
	
	/**
	 * Set by parseNotes: true after an accepted note, false once a token is out of range or has no
	 * digits. A duplicate note leaves it unchanged.
	 */
	public boolean tokensValid;
	public boolean inputValid;
	public final BaseActivity activity;
	/**
	 * Highest number a formula token may hold; the constructor sets it to 20.
	 */
	public int maxNumber = 0;
	public int maxNotes = 0;
	/**
	 * On any button click this task is cancelled without interrupting it, then dropped.
	 */
	public android.os.AsyncTask<?, ?, ?> currentTask = null;
	public final boolean newItem;
	public boolean deletable;
	public ChordInputListener listener;
	
	public FormulaDialogBase(BaseActivity activity, boolean newItem) {
		super(activity, 0);
		this.activity = activity;
		this.newItem = newItem;
		// A new item allows at most 12 notes; an edited one allows 20.
		this.maxNotes = newItem ? 12 : 20;
		this.maxNumber = 20;
	}

	public abstract void setUpContent();

	public final String getFormula() {
		return formulaEdit.getText().toString();
	}
	
	/**
	 * Example: "Cmaj^[9]" is returned as "Cmaj<sup>9</sup>"; text without the markup comes back
	 * unchanged.
	 */
	public final String getName() {
		String result = nameEdit.getText().toString();
		
		// Turns "^[text]" markup into superscript HTML
		return result.replaceAll("\\^\\[([^]]+)]", "<sup>$1</sup>");
	}

	/**
	 * All three buttons use this dialog as their click listener. The delete button is made visible
	 * only when deletable is already true, so set deletable before calling.
	 */
	public final void setUpButtons(ChordInputListener listener) {
		this.listener = listener;
		View cancelBtn = (Button) findViewById(R.id.btnCancel);
		cancelBtn.setOnClickListener(this);
		
		View okButton = (Button) findViewById(R.id.btnSave);
		okButton.setOnClickListener(this);
		
		View deleteButton = (Button) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
		
		if (deletable) {
			deleteButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void setUpEditors() {
		formulaEdit = (EditText) findViewById(R.id.formula_edit_tv);

		// A new item starts with note 1 in the formula field.
		if (this.newItem) {
			formulaEdit.setText("1");
			formulaEdit.addTextChangedListener(new SearchTextWatcher(this, 0));
		} else {
			formulaEdit.addTextChangedListener(new SearchTextWatcher(this, 1));
		}
		nameEdit = (EditText) findViewById(R.id.name_edit_tv);
		nameEdit.addTextChangedListener(new SearchTextWatcher(this, 1));
	}
	
	public abstract void onDelete();
	
	/**
	 * Returns null for an empty string. Otherwise it returns the notes parsed so far, even when
	 * the input is not valid. inputValid is true only for 3 to maxNotes notes with every token
	 * parsed. tokensValid stays true only while each token is a number from 1 to maxNumber.
	 */
	public final SpelledNote[] parseNotes(String value) {
		ArrayList<SpelledNote> result = null;

		inputValid = false;
		if (!value.equals("")) {

			// Tokens split on commas or single spaces, so "1,3 5" gives three tokens. Empty pieces
			// from doubled separators are skipped below.
			String[] values = value.trim().split(",| ");
			result = new ArrayList<SpelledNote>();
			for (String val : values) {
				if ((val = val.trim()).length() != 0) {
					Accidental accidental = NoteNames.accidentalFromSymbol(val);
					// All digits in the token are joined, so "b3" and "3b" both give "3"; the
					// accidental is read from the same token.
					String digits = val.replaceAll("[^0-9]+", "");
					int i = 0;
					boolean exists = false;
					try {

						// An earlier note with the same accidental and the same zero-based value
						// marks this token a duplicate, which is then not added. A token without
						// digits throws here or at the next parseInt and sets tokensValid to
						// false.
						for (i = 0; i < result.size(); i++) {
							if (result.get(i).accidental.equals(accidental) && result.get(i).noteValue == Integer.parseInt(digits) - 1) {
								exists = true;
								break;
							}
						}
						int number = Integer.parseInt(digits);
						if (number > 0 && number <= maxNumber) {
							// Notes are stored zero-based: token "5" becomes noteValue 4.
							SpelledNote spelledNote = new SpelledNote(number - 1, accidental);
							if (!exists) {
								result.add(spelledNote);
								tokensValid = true;
							}
						} else {
							tokensValid = false;
						}
					} catch (NumberFormatException e) {
						tokensValid = false;
					}

					// Parsing stops at the first bad token, but the notes gathered before it are
					// still returned.
					if (!tokensValid)
						break;
				}
			}

			// Example: "1 3 5" with maxNumber 20 gives three notes, so inputValid becomes true; "1
			// 3" gives two notes and stays invalid.
			if (result.size() > 2 && result.size() <= maxNotes && tokensValid) {
				inputValid = true;

				if (newItem) {
					// For a new item, the first note's accidental is forced to Default.
					result.get(0).accidental = Accidental.Default;
				}
			}
			SpelledNote[] notes = new SpelledNote[result.size()];
			return result.toArray(notes);
		}
		return null;
	}

	/**
	 * Fills the spinner with the given strings using the white item layouts. Its selection
	 * listener is empty, so choosing an item triggers nothing here.
	 */
	public final void setUpSpinner(final Spinner s, String[] values) {
		ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_white, values);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_custom_item_white);
		s.setAdapter(adapter);
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Override
	public final void onClick(View v) {

		// Runs for every button, before the click is handed on.
		if (this.currentTask != null) {
			currentTask.cancel(false);
			currentTask = null;
		}

		// Save maps to onChordChanged, Delete to onChordEmpty and Cancel to onChordCleared. With
		// no listener, a click only cancels the task, and the dialog itself is not dismissed here.
		if (listener != null) {
			if (v.getId() == R.id.btnSave) {
				listener.onChordChanged();
			} else if (v.getId() == R.id.btnDelete) {
				listener.onChordEmpty();
			} else if (v.getId() == R.id.btnCancel) {
				listener.onChordCleared();
			}
		}
	
	}
}
