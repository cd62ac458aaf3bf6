package com.velrora.sdk.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrora.R;
import com.velrora.cloud.plugin.util.VelroraCloudUtils;

import java.io.File;

/**
 * <p>该创建一个大型的对话框，它将显示一个图像预览窗口，并提供分享接口。</p>
 *
 *             When using it we recommend you to use the newInstance() helper methods {@link #newInstance(String,
 *             String, String, String)} or {@link #newInstance(String, String, String, String, String)}.<br>
 *             This displays a large dialog, with a image preview and the options to share the image.
 */
public class ShareScreenshotFragment extends DialogFragment
{
	/**
	 * newInstance never puts this key, so getBoolean falls back to true and the fragment shows as
	 * a dialog unless the caller adds the flag to the arguments.
	 */
	private static final String SHOW_AS_DIALOG = "SHOW_AS_DIALOG";
	private static final String DIALOG_TITLE = "DIALOG_TITLE";
	private static final String DIALOG_SAVE = "DIALOG_SAVE";
	private static final String IMAGE_PATH = "PATH";
	private static final String DIALOG_SHARE = "DIALOG_SHARE";
	private static final String FILENAME = "FILENAME";
	/**
	 * Path to the image
	 */
	private String mImagePath;
	/**
	 * Title of the dialog
	 */
	private String mDialogTitle;
	/**
	 * Text for the save option
	 */
	private String mDialogSaveText;
	/**
	 * Text for the share option
	 */
	private String mDialogShareText;
	private String mFilename;
	/**
	 * Resource id for the small icon to be displayed on the notification
	 */
	private int mSmallIconResource = -1;
	/**
	 * Title of the notification
	 */
	private String mNotificationTitle;
	/**
	 * Notification message
	 */
	private String mNotificationMessage;
	/**
	 * Intent for sharing
	 */
	private Intent mSharingIntent = null;
	/**
	 * Informs if the user intends to use the notification or not
	 **/
	private boolean hasNotification = false;
	/**
	 * Kept as a field because the save button's listener saves this decoded bitmap rather than
	 * reloading the file.
	 */
	private Bitmap myBitmap;

	/**
	 * Creates a fragment with the default image for the sharing options
	 *
	 * @param path
	 *        to the image
	 * @param dialogTitle
	 *        title of the dialog
	 * @param dialogSaveText
	 *        text displayed in save option
	 * @param dialogShareText
	 *        text displayed in share option
	 * @return ShareScreenshotFragment
	 */
	public static ShareScreenshotFragment newInstance(String path, String dialogTitle, String dialogSaveText,
			String dialogShareText)
	{
		return newInstance(path, dialogTitle, dialogSaveText, dialogShareText, null);
	}

	/**
	 * Creates an instance with the defined parameters
	 *
	 * @param path
	 *        to the image
	 * @param dialogTitle
	 *        title of the dialog
	 * @param dialogSaveText
	 *        text displayed in save option
	 * @param dialogShareText
	 *        text displayed in share option
	 * @param filename
	 *        the wanted filename to save the image
	 * @return ShareScreenshotFragment fragment to display the sharing options
	 */
	public static ShareScreenshotFragment newInstance(String path, String dialogTitle, String dialogSaveText,
			String dialogShareText, String filename)
	{
		ShareScreenshotFragment frag = new ShareScreenshotFragment();
		Bundle args = new Bundle();
		args.putString(IMAGE_PATH, path);
		args.putString(DIALOG_TITLE, dialogTitle);
		args.putString(DIALOG_SAVE, dialogSaveText);
		args.putString(DIALOG_SHARE, dialogShareText);
		args.putString(FILENAME, filename);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments every text stays null.
		if (getArguments() != null)
		{
			mImagePath = getArguments().getString(IMAGE_PATH);
			mDialogTitle = getArguments().getString(DIALOG_TITLE);
			mDialogSaveText = getArguments().getString(DIALOG_SAVE);
			mDialogShareText = getArguments().getString(DIALOG_SHARE);
			mFilename = getArguments().getString(FILENAME);
			// A dialog fragment shown this way is displayed through onCreateDialog.
			setShowsDialog(getArguments().getBoolean(SHOW_AS_DIALOG, true));
		}
	}

	/**
	 * Allows the developer to set a custom sharing intent.
	 * 
	 * @param i intent
	 */
	public void setSharingIntent(Intent i)
	{
		mSharingIntent = i;
	}

	/**
	 * Sets a notification to be displayed. This will notify user when an image has been saved to sd card.
	 * 
	 * @param smallIconResource resource of the notification small icon
	 * @param notificationTitle notification title
	 * @param notificationMessage notification message
	 */
	public void setNotification(int smallIconResource, String notificationTitle, String notificationMessage)
	{
		mSmallIconResource = smallIconResource;
		mNotificationTitle = notificationTitle;
		mNotificationMessage = notificationMessage;
		// This is the only place that turns notifications on, so without this call a save shows no
		// notification. The icon is otherwise -1.
		hasNotification = true;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		/** Creating the layout dinamically for a simple configuration */
		ImageView myImage = new ImageView(getActivity());
		myImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		myImage.setLayoutParams(params);
		File imgFile = new  File(mImagePath);
		// If the file is missing, the dialog still opens with an empty preview. If the file exists
		// but cannot be decoded, the fragment dismisses itself.
		if(imgFile.exists()){
		    myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		    if(myBitmap != null){
			    myImage.setImageBitmap(myBitmap);
		    } else {
		    	dismiss();
		    }
		}
		/** This listener will execute the onClick method when user clicks on the "share" button */
		DialogInterface.OnClickListener sharing = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (mSharingIntent == null)
				{
					// A caller's intent is reused with its own extras, but its action, type and
					// EXTRA_STREAM are always replaced here.
					mSharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				} else
				{
					mSharingIntent.setAction(android.content.Intent.ACTION_SEND);
				}
				mSharingIntent.setType("image/jpeg");

				// The file is shared by its file URI and always sent as image/jpeg, whatever the
				// file holds.
				mSharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));

				startActivity(Intent.createChooser(mSharingIntent, mDialogShareText));
			}
		};
		/** This listener will execute the onClick when user clicks on "save" button */
		DialogInterface.OnClickListener saveToSDCard = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				saveScreenShot(myBitmap, ShareScreenshotFragment.this.getActivity(), hasNotification, mSmallIconResource,
						mNotificationTitle, mNotificationMessage, mFilename);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(myImage);
		// Each button and the title is added only when its text is non-null, so passing null hides
		// it. Save is the negative button and share the positive one.
		if (mDialogSaveText != null)
		{
			builder.setNegativeButton(mDialogSaveText, saveToSDCard);
		}
		if (mDialogShareText != null)
		{
			builder.setPositiveButton(mDialogShareText, sharing);
		}
		if (mDialogTitle != null)
		{
			builder.setTitle(mDialogTitle);
		}
		return builder.create();
	}

	/**
	 * This method will save the bitmap to the sd card, calling also the notification
	 *
	 * @param bitmap image you want to save
	 * @param act current activity
	 * @param hasNotification true if device displays notification
	 * @param smallIcon icon for the notification
	 * @param notificationTitle notification title
	 * @param notificationMessage notification message
	 */
	public static void saveScreenShot(Bitmap bitmap, final Activity act, boolean hasNotification, int smallIcon,
			String notificationTitle, String notificationMessage)
	{

		// Passes a null filename, leaving the choice of name to VelroraCloudUtils.saveScreenshot.
		saveScreenShot(bitmap, act, hasNotification, smallIcon, notificationTitle, notificationMessage, null);
	}

	/**
	 * This method will save the bitmap to the sd card, calling also the notification
	 *
	 * @param bitmap image you want to save
	 * @param act current activity
	 * @param hasNotification true if device will display a notification
	 * @param smallIcon icon for the notification
	 * @param notificationTitle notification title
	 * @param notificationMessage notification message
	 * @param filename name to save the image
	 */
	public static void saveScreenShot(Bitmap bitmap, final Activity act, boolean hasNotification, int smallIcon,
			String notificationTitle, String notificationMessage, String filename)
	{
		try
		{
			final String imagePath = VelroraCloudUtils.saveScreenshot(bitmap, act, filename);
			// A null path means the save failed and leads to the same toast as an exception.
			if (imagePath != null)
			{
				if (hasNotification)
				{
					/** defining the intent to open the image when click on it through notification */

					Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
					notificationIntent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/jpeg");

					PendingIntent contactIntent = PendingIntent.getActivity(act, 100, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					/** building the notification */
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(act)
							.setSmallIcon(smallIcon)
							.setContentTitle(String.format(notificationTitle, imagePath))
							.setContentText(String.format(notificationMessage, imagePath))
							.setLargeIcon(bitmap)
							.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));

					// Tapping the notification opens the image and removes the notification.
					mBuilder.setAutoCancel(true);
					mBuilder.setContentIntent(contactIntent);
					NotificationManager mNotificationManager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
					// The fixed id 1 means each new save replaces the previous notification
					// instead of adding another.
					mNotificationManager.notify(1, mBuilder.build());
				}
			} else
			{
				if (act != null)
				{
					// The toast is posted to the UI thread, so this method may be called from a
					// background thread. With a null activity, a failure is silent.
					act.runOnUiThread(new Runnable() {
						public void run()
						{
							Toast.makeText(act, act.getString(R.string.MSGE_IMAGE_SAVE_FAILED), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} catch (Exception e)
		{
			if (act != null)
			{
				act.runOnUiThread(new Runnable() {
					public void run()
					{
						Toast.makeText(act, act.getString(R.string.MSGE_IMAGE_SAVE_FAILED), Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
}
