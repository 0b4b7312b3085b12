package com.garleria.racecourses.android.util;

import android.app.AlertDialog;
import android.content.Context;

import com.garleria.racecourses.android.base.R;

/**
 * Dialogs shared by the screens.
 */
public class Alerts {

	/**
	 * The "no network" notice with an OK button; the caller shows it.
	 */
	public static AlertDialog.Builder getNoNetworkDialog(Context context) {
		// The builder is returned unbuilt, so callers can change it before showing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_no_network_title);
		builder.setMessage(R.string.dialog_no_network_desc);
		// A null listener means OK only dismisses the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		return builder;
	}
}
