/*
 * Formats text as it is typed by adding the mask's literal characters, with # marking input slots.
 * beforeTextChanged records whether an edit removes characters, so that afterTextChanged leaves
 * deletions alone.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class MaskWatcher implements TextWatcher {

	private boolean isRunning = false;
	private boolean isDeleting = false;
	private final String mask;
	
	public MaskWatcher(String mask) {
		this.mask = mask;
	}
	
	public static MaskWatcher buildPhone() {
		return new MaskWatcher("(##) # ####-####");
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if(isRunning || isDeleting) {
			return;
		}
		
		// Guards against reentry, since the append, insert and delete below fire afterTextChanged
		// again.
		isRunning = true;
		int editableLength = editable.length();
		
		// With the phone mask, typing 1 gives length 1. Slot 1 is # but slot 0 is (, so ( is
		// inserted before the digit, giving (1. Text longer than the mask loses its last
		// character.
		if(editableLength > 0 && editableLength < mask.length()){
			if(mask.charAt(editableLength) != '#'){
				editable.append(mask.charAt(editableLength));
			} else if(mask.charAt(editableLength - 1) != '#'){
				editable.insert(editableLength - 1, mask, editableLength - 1, editableLength);
			}
		} else if(editableLength > mask.length()) {
			editable.delete(editableLength - 1, editableLength);
		}
		
		isRunning = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		isDeleting = count > after;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
