/*
 * Static helpers that build and show platform AlertDialogs in a few fixed shapes: a message, an
 * icon with a message, a custom view, an item list or a multi-choice list. Each public method
 * starts from getBuilder, which sets the title and makes the dialog cancelable. It then adds its
 * own content, may call setButtons for a caller-supplied positive button plus a localized cancel
 * button, and finishes with show. Only alertDialogTypeI and alertDialogTypeIV return the shown
 * dialog, so only those let a caller dismiss or inspect it later; the rest discard it.
 */
package net.bravabex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DialogsGB {
	/**
	 * Every dialog starts here; setCancelable(true) lets the back key close it, while closing on a
	 * touch outside is set separately in show.
	 */
	private static AlertDialog.Builder getBuilder(Context context, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setCancelable(true).setTitle(title);

		return builder;
	}

	private static void setButtons(AlertDialog.Builder builder,
			String buttonTitlePositiveBut,
			DialogInterface.OnClickListener listenerPositiveButIntegers,
			Context context) {

		builder.setPositiveButton(buttonTitlePositiveBut,
				listenerPositiveButIntegers);

		// The cancel listener is empty because an AlertDialog button already dismisses the dialog
		// after its listener runs; the button only has to exist.
		builder.setNeutralButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
	}

	/**
	 * create() has to come before setCanceledOnTouchOutside, because that flag belongs to the
	 * dialog and not the builder; the dialog is returned already showing.
	 */
	private static AlertDialog show(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		return dialog;
	}

	public static AlertDialog alertDialogTypeI(Drawable icon, Context context, String title,
			View view) {
		AlertDialog.Builder builder = getBuilder(context, title);

		builder.setIcon(icon);
		builder.setView(view);

		return show(builder);
	}

	public static void alertDialogTypeII(Context context, String title,
			CharSequence[] items,
			android.content.DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = getBuilder(context, title);

		// Tapping an entry passes its index in items to listener as the which argument and then
		// dismisses the dialog; no buttons are added.
		builder.setItems(items, listener);

		show(builder);
	}

	public static void alertDialogTypeIII(Drawable icon, Context context,
			String title, String message, String buttonTitlePositiveBut,
			DialogInterface.OnClickListener listenerPositiveButIntegers) {

		AlertDialog.Builder builder = getBuilder(context, title);
		builder.setIcon(icon);
		builder.setMessage(message);

		setButtons(builder, buttonTitlePositiveBut,
				listenerPositiveButIntegers, context);

		show(builder);
	}

	public static AlertDialog alertDialogTypeIV(Context context, String title,
			View view, String buttonTitlePositiveBut,
			DialogInterface.OnClickListener listenerPositiveButIntegers) {

		AlertDialog.Builder builder = getBuilder(context, title);
		builder.setView(view);

		setButtons(builder, buttonTitlePositiveBut,
				listenerPositiveButIntegers, context);

		return show(builder);
	}

	public static void alertDialogTypeV(Context context, String title,
			CharSequence[] items, boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener listenerMultiChoice,
			String buttonTitlePositiveBut,
			DialogInterface.OnClickListener listenerPositiveButIntegers) {

		AlertDialog.Builder builder = getBuilder(context, title);

		// checkedItems gives the starting tick state of each entry in items, and
		// listenerMultiChoice hears each toggle before the positive button confirms.
		builder.setMultiChoiceItems(items, checkedItems, listenerMultiChoice);

		setButtons(builder, buttonTitlePositiveBut,
				listenerPositiveButIntegers, context);

		show(builder);
	}

	public static void alertDialogTypeVI(Drawable icon, Context context,
			String title, View view, String buttonTitle,
			android.content.DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = getBuilder(context, title);

		builder.setIcon(icon);
		builder.setView(view);

		// Only a positive button is added here, so there is no cancel button as in the setButtons
		// variants; the back key and a touch outside still close it.
		builder.setPositiveButton(buttonTitle, listener);

		show(builder);
	}

	public static void alertDialogTypeVII(Drawable icon, Context context,
			String title, String message) {

		AlertDialog.Builder builder = getBuilder(context, title);

		builder.setIcon(icon);
		builder.setMessage(message);

		show(builder);
	}
	
	public static void alertDialogTypeVIII(Context context, String title,
			String message, View view, String buttonTitlePositiveBut,
			DialogInterface.OnClickListener listenerPositiveButIntegers) {

		AlertDialog.Builder builder = getBuilder(context, title);
		builder.setMessage(message);
		builder.setView(view);

		setButtons(builder, buttonTitlePositiveBut,
				listenerPositiveButIntegers, context);

		show(builder);
	}
	
	public static void alertDialogTypeIX(Context context,
			String title, String message, String buttonTitlePositiveBut,
			DialogInterface.OnClickListener listenerPositiveButIntegers) {
		
		AlertDialog.Builder builder = getBuilder(context, title);
		builder.setMessage(message);
		
		setButtons(builder, buttonTitlePositiveBut,listenerPositiveButIntegers, context);
		
		show(builder);
	}
	
	public static void alertDialogTypeX(Drawable icon, Context context,
			String title, View view, String buttonTitleNeutralBut, String buttonTitlePositiveBut, 
			android.content.DialogInterface.OnClickListener listenerNeutralBut, android.content.DialogInterface.OnClickListener listenerPositiveButIntegers) {

		AlertDialog.Builder builder = getBuilder(context, title);

		builder.setIcon(icon);
		builder.setView(view);

		// Here the neutral slot takes the caller's title and listener in place of the shared
		// cancel button from setButtons.
		builder.setNeutralButton(buttonTitleNeutralBut, listenerNeutralBut);
		builder.setPositiveButton(buttonTitlePositiveBut, listenerPositiveButIntegers);

		show(builder);
	}
}
