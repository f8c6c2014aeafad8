/*
 * Shows modal text-entry dialogs and passes the entered text back to the owning context. Each
 * dialog inflates a layout, puts the title into textView1, and applies a key listener and a raw
 * input type to the field. On 確定 it copies the text into the view that opened it and calls
 * CommonFunctionCallBack.callBackFunction, using that view's tag as an int id. The overloads
 * without a listener use DigitsKeyListener(false,false), which accepts unsigned digits with no
 * decimal point, and the check-code variant also shows a Bitmap.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBack;

public class InputHelper {
	private Context context;
	private CommonFunctionCallBack parentFunction;
	
	public InputHelper(Context context) {
		super();
		this.context = context;
		// The context must implement CommonFunctionCallBack, or this cast throws
		// ClassCastException.
		parentFunction=(CommonFunctionCallBack)context;
	}
	
	public void inputDataDialog(final View v,String title){
		// Even with TYPE_CLASS_TEXT, the digit listener limits accepted characters to 0-9.
		inputDataDialog(v, title, new DigitsKeyListener(false,false),InputType.TYPE_CLASS_TEXT);		
	}
	public void inputDataDialog(final View v,String title,int inputType){
		inputDataDialog(v, title, new DigitsKeyListener(false,false),inputType);		
	}
	public void inputCheckCodeDialog(final View v,String title,int inputType,Bitmap bitmap){
		inputCheckCodeDialog(v, title,new DigitsKeyListener(false,false), inputType, bitmap);		
	}
	/**
	 * The key listener is set on the input field, and setRawInputType then picks its keyboard,
	 * changing the content type without changing any other state of the view.
	 */
	public void inputDataDialog(final View v,String title,final DigitsKeyListener numberKeyListener,int inputType){
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.datainputdialog, null);
 
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
 
        alertDialogBuilder.setView(promptsView);
 
        final TextView textView1= (TextView) promptsView
                .findViewById(R.id.textView1);
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);
         
        // set dialog message
        textView1.setText(title);
        userInput.setKeyListener(numberKeyListener);
        userInput.setRawInputType(inputType);
        new DigitsKeyListener(false,true);
        // Because setCancelable(false) is used, the back key and outside touches do not dismiss
        // the dialog; only its two buttons close it.
        alertDialogBuilder
            .setCancelable(false)
            .setPositiveButton("確定",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                	// Button extends TextView, so for a Button both checks pass and the same text
                	// is set twice; views of other types are left unchanged.
                	if (v instanceof Button) {  
                		((Button) v).setText(userInput.getText().toString());  
        	        }  
                	if(v instanceof TextView){
                		((TextView) v).setText(userInput.getText().toString());
                	}
                	// The tag of v must be set to a decimal integer string, or toString or
                	// parseInt throws inside the click handler; the text is passed as typed,
                	// including when it is empty.
                	parentFunction.callBackFunction(Integer.parseInt(v.getTag().toString()), userInput.getText().toString());
                }
              } )
            .setNegativeButton("取消",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                // Cancelling closes the dialog without a callback and leaves v unchanged.
                dialog.cancel();
                }
              } );
        
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Forces the soft keyboard to show whenever the field gains focus; the dialog window
        // exists because create() has already run.
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		        }
		    }
		});
        // show it
        alertDialog.show();		
	}
	/**
	 * Works like inputDataDialog, but inflates the check-code layout and shows the bitmap in
	 * checkCodeImg above the field.
	 */
	public void inputCheckCodeDialog(final View v,String title,final DigitsKeyListener numberKeyListener,int inputType,Bitmap bitmap){
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.checkcodeinputdialog, null);
 
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
 
        alertDialogBuilder.setView(promptsView);
        
        final TextView textView1= (TextView) promptsView
                .findViewById(R.id.textView1);
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);
        ImageView imageView=(ImageView)promptsView.findViewById(R.id.checkCodeImg);
        imageView.setImageBitmap(bitmap);
        // set dialog message
        textView1.setText(title);
        userInput.setKeyListener(numberKeyListener);
        userInput.setRawInputType(inputType);
        new DigitsKeyListener(false,true);
        alertDialogBuilder
            .setCancelable(false)
            .setPositiveButton("確定",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                	if (v instanceof Button) {  
                		((Button) v).setText(userInput.getText().toString());  
        	        }  
                	if(v instanceof TextView){
                		((TextView) v).setText(userInput.getText().toString());
                	}
                	parentFunction.callBackFunction(Integer.parseInt(v.getTag().toString()), userInput.getText().toString());
                }
              } )
            .setNegativeButton("取消",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
                }
              } );
        
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        userInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		        }
		    }
		});
        // show it
        alertDialog.show();		
	}
}
