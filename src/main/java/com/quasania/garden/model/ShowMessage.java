package com.quasania.garden.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;

/**
 * Process-wide helper for the message dialogs and the one progress dialog. Every method runs on
 * the UI thread. The private constructor forces access through getInstance.
 */
public final class ShowMessage {

	private static ShowMessage instance;

	/** The progress dialog now showing, or null. showPDialog replaces it, hidePDialog clears it. */
	private ProgressDialog pDialog;

	private ShowMessage() {
	}

	public static synchronized ShowMessage getInstance() {
		if (instance == null)
			instance = new ShowMessage();
		return instance;
	}

	public void showMessage(int messageResId, Context ctx) {
		showMessageString(ctx.getString(messageResId), ctx);
	}

	/**
	 * Shows the message in a dialog with one Ok button. A dialog needs a live Activity window, so
	 * any other context (an application context, or an Activity that is finishing) gets a Toast.
	 */
	public void showMessageString(String message, Context ctx) {
		if (!isLiveActivity(ctx)) {
			Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.app_name);
		builder.setMessage(message);
		builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Shows a progress dialog that the user cannot cancel, replacing any dialog shown before.
	 * title may be null for no title. Whoever shows it must later call hidePDialog.
	 */
	public void showPDialog(Context ctx, int messageResId, String title) {
		hidePDialog();
		if (!isLiveActivity(ctx))
			return;
		pDialog = new ProgressDialog(ctx);
		if (title != null)
			pDialog.setTitle(title);
		pDialog.setMessage(ctx.getString(messageResId));
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Dismisses the current progress dialog. Does nothing when none is showing.
	 */
	public void hidePDialog() {
		if (pDialog != null) {
			try {
				if (pDialog.isShowing())
					pDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The owning Activity's window is already gone.
			}
			pDialog = null;
		}
	}

	/**
	 * Tells a demo user that the free version stops here. Purchase opens RegisterActivity, Cancel
	 * only closes the dialog.
	 */
	public void showPurchaseMessage(final Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.free_version_limit);
		builder.setPositiveButton(R.string.purchase, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ctx.startActivity(new Intent(ctx, RegisterActivity.class));
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private boolean isLiveActivity(Context ctx) {
		return ctx instanceof Activity && !((Activity) ctx).isFinishing();
	}
}
