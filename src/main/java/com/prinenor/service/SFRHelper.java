/*
 * Runs an SMS payment flow for numbered items through the handler library: init creates the params
 * and handler, and buyItem stores the item's extension id in the shared params, builds every
 * dialog on the UI thread and opens the first one according to the stored payment state.
 * Confirming a purchase starts InitiateInappTask, which hands off to CheckInappTask; both read
 * params.extension_id and drive the package-visible static dialogs, so that id must stay the same
 * while they run. A confirmed payment or an accepted activation code ends in onInAppItemPurchased
 * on the callback. init must run before buyItem or onResume, since both use params and handler.
 */
package com.prinenor.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prinenor.engine.R;
import com.pixtel.pxsmsunlock2.Pxsmsunlock_handler;
import com.pixtel.pxsmsunlock2.Pxsmsunlock_params;

import java.util.HashMap;

/**
 * Used as a lazily created singleton; the constructor is protected, so other instances can come
 * only from subclasses or this package.
 */
public class SFRHelper {
	private static SFRHelper instance = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static SFRHelper getInstance() {
		if (instance == null) {
			instance = new SFRHelper();
		}
		return instance;
	}
	
	protected Pxsmsunlock_params params;
	protected Pxsmsunlock_handler handler;

	/**
	 * Each call replaces both params and handler, so the handler is tied to the activity passed
	 * most recently, and the tasks use whichever pair is current when they run.
	 */
	public void init(Activity activity) {
		// Pxsmsunlock_params(distributor_id, distributor_key, verbose)
		params = new Pxsmsunlock_params("YOUR_DISTRIBUTOR_ID", "YOUR_DISTRIBUTOR_KEY", false);
		handler = new Pxsmsunlock_handler(activity, params);
	}
	
	/**
	 * Maps item ids 0 to 4 to the extension ids sent to the handler; any other id has no entry.
	 */
	protected SFRHelper() {
		items.put(0, "NDg5NTZfMDFfMDhfMDhf8E");
		items.put(1, "NDg5NTZfMDJfMDNfMDNf86");
		items.put(2, "NDg5NTZfMDNfMDlfMDlf62");
		items.put(3, "NDg5NTZfMDRfMTJfMTJf36");
		items.put(4, "NDg5NTZfMDVfMTdfMTdf09");
	}
	
	/**
	 * Declared below the constructor but initialized first, because Java runs field initializers
	 * before a constructor body, so the puts above find a map.
	 */
	private HashMap<Integer,String> items = new HashMap<Integer,String>();

	public void buyItem(final int itemId, final IInAppCallback activity) {
		// For an id with no entry this stores null, which then goes to display_prix and to every
		// later handler call.
		params.extension_id = items.get(itemId);
		
		// The price is read once, on the calling thread, and is then written into several dialog
		// texts in place of XXX.
		String price = handler.display_prix(params.extension_id);

		try {

			((Activity)activity).runOnUiThread(new Runnable() {
				// All dialogs are rebuilt on every purchase, so the static fields refer to the
				// ones made for the most recent item and price.
				public void run() {
				    // screenG = payment accepted screen:
				    screenG = new AlertDialog.Builder((Activity)activity)
									   		 .setNegativeButton(R.string.sfr_close, new DialogInterface.OnClickListener() { 
									   			 // An empty button handler is enough because
									   			 // AlertDialog closes itself after any of its own
									   			 // buttons is clicked.
									   			 public void onClick(DialogInterface dlg, int which) {
									   			 } 
									   		 })
									   		 .setOnKeyListener(new DialogInterface.OnKeyListener(){
									   			 public boolean onKey( DialogInterface dlg, int keycode, KeyEvent ev) {
									   				 // Returning true swallows only the search key; other
									   				 // keys, back included, reach the dialog, and back
									   				 // does nothing because the dialog is not cancelable.
									   				 return (keycode == KeyEvent.KEYCODE_SEARCH);
									   			 } 
									   		 })
									   		 .setOnCancelListener(new DialogInterface.OnCancelListener(){
									   			 public void onCancel(DialogInterface dlg) {
									   			 } 
									   		 })
											 .setCancelable(false)
											 .setTitle(((Activity)activity).getString(R.string.sfr_payment_accepted))
											 .setMessage(((Activity)activity).getString(R.string.sfr_payment_accepted_description))
											 .create();
				    
				    // screenE = "Loading..." Sending SMS:
				    screenE = new AlertDialog.Builder((Activity)activity)
									   		 .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() { 
									   			 // Cancel only closes the loading dialog; a running
									   			 // task still dismisses it and shows its result
									   			 // dialog later.
									   			 public void onClick(DialogInterface dlg, int which) {
									   			 } 
									   		 })
									   		 .setOnKeyListener(new DialogInterface.OnKeyListener(){
									   			 public boolean onKey( DialogInterface dlg, int keycode, KeyEvent ev) {
									   				 return (keycode == KeyEvent.KEYCODE_SEARCH);
									   			 } 
									   		 })
									   		 .setOnCancelListener(new DialogInterface.OnCancelListener(){
									   			 public void onCancel(DialogInterface dlg) {
									   			 } 
									   		 })
									   		 .setCancelable(false)
									   		 .setTitle(((Activity)activity).getString(R.string.sfr_sending_sms))
									   		 .create();
				    // replaceAll reads XXX as a pattern and the price as a replacement string, so
				    // a dollar sign or backslash in the price is interpreted rather than copied.
				    screenE.setMessage(((Activity)activity).getString(R.string.sfr_sending_sms_description).replaceAll("XXX", price));

					screenC = new AlertDialog.Builder((Activity)activity)
										     .setPositiveButton(((Activity)activity).getString(R.string.sfr_confirm), new DialogInterface.OnClickListener(){
										    	 // Confirming shows the loading dialog, clears any
										    	 // stored state for this extension id before the new
										    	 // attempt, and starts InitiateInappTask, which later
										    	 // dismisses that loading dialog.
										    	 public void onClick(DialogInterface dlg, int which) {
									    			 screenE.show();
									    			 
												      	 handler.clear_inapp(params.extension_id);
													     // The task gets this helper, so it and
													     // CheckInappTask use the same handler and the
													     // extension id set above.
													     InitiateInappTask initiate_inapp = new InitiateInappTask(SFRHelper.this, activity, itemId);
													     initiate_inapp.execute();
												     } 
										     })
								   		     .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() { 
								   			     public void onClick(DialogInterface dlg, int which) {
								   			     } 
								   		     })
										     .setOnKeyListener(new DialogInterface.OnKeyListener(){
										    	 public boolean onKey(DialogInterface dlg, int keycode, KeyEvent ev) {
										    		 return (keycode == KeyEvent.KEYCODE_SEARCH);
										    	 } 
										     })
										     .setOnCancelListener(new DialogInterface.OnCancelListener(){
										    	 public void onCancel(DialogInterface dlg) {
										    	 } 
										     })
										     .setCancelable(false)
										     .setTitle(((Activity)activity).getString(R.string.sfr_confirm))
									   		 .create();
					screenC.setMessage(((Activity)activity).getString(R.string.sfr_confirm_description).replaceAll("XXX", price));

				    // screenD is the opening offer for an unpaid item: its positive button leads
				    // to the confirmation dialog and its neutral button opens a page in a viewer
				    // activity.
				    screenD = new AlertDialog.Builder((Activity)activity)
										     .setPositiveButton(((Activity)activity).getString(R.string.sfr_buy_expansion_btn_positive), new DialogInterface.OnClickListener(){
										    	 public void onClick(DialogInterface dlg, int which) {
									    			 screenC.show();
												     } 
										     })
										     .setNeutralButton(((Activity)activity).getString(R.string.sfr_buy_expansion_btn_neutral), new DialogInterface.OnClickListener(){
										    	 public void onClick(DialogInterface dlg, int which) {
												      	 // Opens the address the handler returns for CGV with
												      	 // an ACTION_VIEW intent; the dialog closes as it
												      	 // does for any of its built-in buttons.
												      	 String cgv_url = handler.get_sfr_url ("CGV", null);
												      	 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(cgv_url));
														 ((Activity)activity).startActivity(i);
										    	 	} 
										     })
								   		     .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() { 
								   			     public void onClick(DialogInterface dlg, int which) {
								   			     } 
								   		     })
										     .setOnKeyListener(new DialogInterface.OnKeyListener(){
										    	 public boolean onKey(DialogInterface dlg, int keycode, KeyEvent ev) {
										    		 return (keycode == KeyEvent.KEYCODE_SEARCH);
										    	 } 
										     })
										     .setOnCancelListener(new DialogInterface.OnCancelListener(){
										    	 public void onCancel(DialogInterface dlg) {
										    	 } 
										     })
										     .setCancelable(false)
										     .setTitle(((Activity)activity).getString(R.string.sfr_buy_expansion))
									   		 .create();
					screenD.setMessage(((Activity)activity).getString(R.string.sfr_buy_expansion_description).replaceAll("XXX", price));
				    
				    // screenF = sending SMS failed:
					LayoutInflater inflater_screenF = (LayoutInflater)((Activity)activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Buttons in an inflated layout are plain views, not dialog buttons, so each
					// click handler below has to dismiss its dialog itself.
					View screenF_layout = inflater_screenF.inflate(R.layout.sfr_screenf,
					                               (ViewGroup)((Activity)activity).findViewById(R.id.sfr_screenf_layout_root));
					Button screenF_button1 = (Button)screenF_layout.findViewById(R.id.sfr_screenf_button1);
					Button screenF_button2 = (Button)screenF_layout.findViewById(R.id.sfr_screenf_button2);
					screenF_button1.setText(((Activity)activity).getString(R.string.sfr_sending_sms_btn_positive).replaceAll("XXX", price));
					screenF = new AlertDialog.Builder((Activity)activity)
									   .setView(screenF_layout)
									   .setOnKeyListener(new DialogInterface.OnKeyListener(){
										  	 public boolean onKey(DialogInterface dlg, int keycode, KeyEvent ev) {
										  		 return (keycode == KeyEvent.KEYCODE_SEARCH);
										  	 } 
									   })
									   .setOnCancelListener(new DialogInterface.OnCancelListener(){
										  	 public void onCancel(DialogInterface dlg) {
										  	 } 
									   })
									   .setCancelable(false)
									   .setTitle(((Activity)activity).getString(R.string.sfr_sending_sms_failed))
									   .create();
					screenF_button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							screenF.dismiss();
							// Retry goes back to the confirmation dialog, so the user passes
							// through the same clear and initiate steps again.
							screenC.show();
						 } 
					 });
					screenF_button2.setOnClickListener(new View.OnClickListener() {
						 public void onClick(View v) { 
							screenF.dismiss(); 
						 } 
					 });
					
					// screenH = buy again, enter activation code or close:
					LayoutInflater inflater_screenH = (LayoutInflater)((Activity)activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View screenH_layout = inflater_screenH.inflate(R.layout.sfr_screenh,
					                               (ViewGroup)((Activity)activity).findViewById(R.id.sfr_screenh_layout_root));
					Button screenH_button1 = (Button)screenH_layout.findViewById(R.id.sfr_screenh_button1);
					Button screenH_button2 = (Button)screenH_layout.findViewById(R.id.sfr_screenh_button2);
					Button screenH_button3 = (Button)screenH_layout.findViewById(R.id.sfr_screenh_button3);
					screenH_button1.setText(((Activity)activity).getString(R.string.sfr_sending_sms_btn_positive).replaceAll("XXX", price));
					// screenH offers a new purchase, activation-code entry or closing; both tasks
					// and the opening switch show it when a payment is not confirmed.
					screenH = new AlertDialog.Builder((Activity)activity)
									   .setView(screenH_layout)
									   .setOnKeyListener(new DialogInterface.OnKeyListener(){
										  	 public boolean onKey(DialogInterface dlg, int keycode, KeyEvent ev) {
										  		 return (keycode == KeyEvent.KEYCODE_SEARCH);
										  	 } 
									   })
									   .setOnCancelListener(new DialogInterface.OnCancelListener(){
										  	 public void onCancel(DialogInterface dlg) {
										  	 } 
									   })
									   .setCancelable(false)
									   .setTitle(((Activity)activity).getString(R.string.sfr_buy_expansion))
									   .create();
					screenH_button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							screenH.dismiss();
							screenC.show();
						 } 
					 });
					screenH_button2.setOnClickListener(new View.OnClickListener() {
						 public void onClick(View v) { 
							screenH.dismiss();
							screenK.show();
						 } 
					 });
					screenH_button3.setOnClickListener(new View.OnClickListener() {
 					    public void onClick(View v) {  
 					    	screenH.dismiss();
 					    } 
 					 });
					
					// screenK = Enter activation code:
					LayoutInflater inflater_screenK = (LayoutInflater)((Activity)activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View screenK_layout = inflater_screenK.inflate(R.layout.sfr_screenk,
					                               (ViewGroup)((Activity)activity).findViewById(R.id.sfr_screenk_layout_root));	
					final EditText screenK_editText1 = (EditText)screenK_layout.findViewById(R.id.sfr_screenk_input1);
					Button screenK_button1 = (Button)screenK_layout.findViewById(R.id.sfr_screenk_button1);
					Button screenK_button2 = (Button)screenK_layout.findViewById(R.id.sfr_screenk_button2);
					Button screenK_button3 = (Button)screenK_layout.findViewById(R.id.sfr_screenk_button3);
					screenK = new AlertDialog.Builder((Activity)activity)
									   .setView(screenK_layout)
									   .setOnKeyListener(new DialogInterface.OnKeyListener(){
										  	 public boolean onKey(DialogInterface dlg, int keycode, KeyEvent ev) {
										  		 return (keycode == KeyEvent.KEYCODE_SEARCH);
										  	 } 
									   })
									   .setOnCancelListener(new DialogInterface.OnCancelListener(){
										  	 // Runs only if the dialog is cancelled from code,
										  	 // since the user cannot cancel it, and then goes back
										  	 // to screenH.
										  	 public void onCancel(DialogInterface dlg) {

										  		screenK.dismiss();
										  		screenH.show();
										  	 } 
									   })
									   .setCancelable(false)
									   .setTitle(((Activity)activity).getString(R.string.sfr_enter_activation_code))
									   .create();
					screenK_button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							screenK.dismiss();
							// The field is emptied before the check, so the dialog reopens blank
							// after a rejected code.
							String code = screenK_editText1.getText().toString();
							screenK_editText1.setText("");
							// check_code runs on the UI thread; a negative result is a rejection,
							// and any other value is itself the granted item id, so a result of 3
							// grants item 3 whatever itemId buyItem received.
							int checkcode_result = handler.check_code(code);
							if( checkcode_result < 0 ) {
								Toast.makeText((Activity)activity, code + " " + ((Activity)activity).getString(R.string.sfr_enter_activation_code_failed),Toast.LENGTH_LONG).show();
								screenK.show();
							} else {
								activity.onInAppItemPurchased(checkcode_result);
						      	// Clears stored state for the current extension id, the same step
						      	// that follows a confirmed paid purchase.
						      	handler.clear_inapp(params.extension_id);
							}
						 } 
					 });	
					screenK_button2.setOnClickListener(new View.OnClickListener() {
						 public void onClick(View v) {
							screenK.dismiss();
							screenH.show();
						 } 
					 });		
					screenK_button3.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View v) {  
					    	screenK.dismiss();
					    } 
					 });
										
					// The opening dialog depends on the stored state for this extension: 1 means
					// already paid, so the item is granted with no dialog; -1 opens the retry and
					// code screen; -2 opens the purchase offer; any other value shows nothing.
					switch(handler.check_inapp(params.extension_id)) {
						case 1:
							// Already paid: enable the content
							activity.onInAppItemPurchased(itemId);
							handler.clear_inapp(params.extension_id);
							break;
						case -1:
							screenH.show();
							break;
						case -2:
							screenD.show();
							break;
						default:
							break;
					}
				}
			});
		} catch( Exception e ) {
			// If buyItem runs on the UI thread, runOnUiThread executes the Runnable at once, so
			// exceptions from building the dialogs also land here; from another thread they are
			// raised on the UI thread instead.
			e.printStackTrace();
		}
    }
	
	/**
	 * Passes the resumed activity to the handler's inbox check; init must have run first.
	 */
	public void onResume(Activity activity) {
		handler.check_inbox(activity);
	}
	
	/**
	 * Null until the first buyItem builds them; screenC and screenD are used only inside this
	 * class.
	 */
	private static AlertDialog screenC;
	private static AlertDialog screenD;
	/**
	 * Package-visible so InitiateInappTask and CheckInappTask can dismiss the loading dialog and
	 * show the outcome dialog.
	 */
	static AlertDialog screenE;
	static AlertDialog screenF;
	static AlertDialog screenG;
	static AlertDialog screenH;
	private static AlertDialog screenI;
	private static AlertDialog screenK;
}
