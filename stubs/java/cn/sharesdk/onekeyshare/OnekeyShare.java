/*
 * Stand-in for the ShareSDK library (cn.sharesdk.onekeyshare.OnekeyShare): the one-key share
 * dialog. Only the members the app calls are here. show(Context) does not talk to any social
 * network: it hands the share on to the system as an ACTION_SEND chooser, with the title as the
 * subject and the text (plus the title link when the text does not already hold it) as the body.
 * The other settings (theme, site, venue, dialog mode, silent, platform) only shape the vendor's
 * own dialog and are kept as given.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	private String title;
	private String titleUrl;
	private String text;
	private String site;
	private String siteUrl;
	private String venueName;
	private String venueDescription;
	private boolean silent;
	private boolean dialogMode;
	private String platform;

	public OnekeyShare() {
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setDialogMode() {
		this.dialogMode = true;
	}

	/**
	 * Names the one platform to share to. The system chooser cannot be narrowed to a platform, so
	 * the chooser still lists every app that accepts the share.
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * Opens the system share chooser with this share's content.
	 */
	public void show(Context context) {
		String body = text == null ? "" : text;
		if (titleUrl != null && !body.contains(titleUrl)) {
			body = body.length() == 0 ? titleUrl : body + " " + titleUrl;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, "分享");
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
