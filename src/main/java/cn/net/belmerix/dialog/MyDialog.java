/*
 * Static factories that build, but do not show, AlertDialogs with an info icon and a prompt title,
 * so the caller must call show() on the result. Both dialogs can finish the Activity passed in as
 * the context, using a fade transition.
 */
package cn.net.belmerix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.net.belmerix.libs.R;

public class MyDialog {

	/**
	 * Builds a message dialog with one button, whose OK label sits in the negative slot. cancel
	 * decides whether back or an outside tap can dismiss it. When sign is true, pressing OK
	 * finishes cxt, so cxt must then be an Activity or the cast throws ClassCastException.
	 */
	public static AlertDialog dialogSimple(final Context cxt,final String msg,final boolean sign,final boolean cancel){
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(cxt.getResources().getString(R.string.dialog_prompt));
        builder.setCancelable(cancel);
        builder.setMessage(msg);        
        builder.setNegativeButton(cxt.getResources().getString(android.R.string.ok),
                           new DialogInterface.OnClickListener() {
			            	
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	if(sign){
                            		((Activity)cxt).finish();
                                	((Activity) cxt).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            	}

                            }
                  }
                  );
        return  builder.create();
       
	}
	
	/**
	 * Builds a confirmation dialog whose message comes from info, a string resource id. OK always
	 * casts cxt to Activity and finishes it with a fade. Cancel has an empty listener, so it only
	 * closes the dialog, which AlertDialog does itself after any button click.
	 */
	public static Dialog dialogChoose(final Context cxt,int info)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(cxt.getResources().getString(R.string.dialog_prompt));
        builder.setMessage(cxt.getResources().getString(info));
        builder.setPositiveButton(cxt.getResources().getString(android.R.string.ok),
                          new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int whichButton) {
                                           ((Activity) cxt).finish();
                                           
                                           ((Activity) cxt).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                  }
                          }
                 );
        builder.setNegativeButton(cxt.getResources().getString(android.R.string.cancel),
                          new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int whichButton) {
                                    
                                  }
                  }
         );
        return  builder.create();
    }
	
}
