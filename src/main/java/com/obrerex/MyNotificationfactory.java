/*
 * Builds and posts Urban Airship push notifications itself, and returns null to the library. It
 * acts only when the alert is non-empty, the stored notification preference is "true" and the push
 * bundle has a non-empty "from" sender. Tapping a notification opens CustomDataActivity with the
 * alert text and whether the app's process is in the foreground. Pushes from SENDER_ID1 get action
 * buttons and may get a big picture, downloaded from an action URL or the style payload. A
 * downloaded bitmap is saved in AppConstants and an action URL that could not be loaded is saved
 * there too; other senders get a plain text notification.
 */
package com.obrerex;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonValue;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.ActionsNotificationExtender;
import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.util.NotificationIdGenerator;
import com.urbanairship.util.UAStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its is using as custom layout of Push notification.
 * 
 *
 */
public class MyNotificationfactory extends NotificationFactory {

	/**
	 * The context is also kept in the public field, which is used when reading the notification
	 * preference.
	 */
	public MyNotificationfactory(Context context) {
		super(context);
		this.context = context;
	}

	public Context context;
	
	NotificationCompat.BigTextStyle notification_text_style;
	/**
	 * Shared across calls and replaced on each push; the catch paths post whichever builder was
	 * built last in the same call.
	 */
	NotificationCompat.Builder  builder;

	/**
	 * notificationId is used only as the PendingIntent request code and for the action extender;
	 * every posted notification takes its id from getNextId instead.
	 */
	@Override
	public Notification createNotification(final PushMessage message,
			final int notificationId) {


		NotificationManager notificationManager;
		PendingIntent contentIntent;
		// With an empty alert nothing is built or posted.
		if (!UAStringUtil.isEmpty(message.getAlert())) {
			notificationManager = (NotificationManager) getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(getContext(),
					CustomDataActivity.class);
			notificationIntent.putExtra("Details", message.getAlert());
			// Checked when the push arrives, not when the user taps it.
			notificationIntent.putExtra("isAppRunning", isApplicationOpened(getContext()));
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The notification id is the request code, so each notification keeps its own
			// PendingIntent and opens its own alert.
			contentIntent = PendingIntent.getActivity(getContext(), notificationId,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			System.out.println("SENDER ID :"+ message.getPushBundle().getString("from"));
			System.out.println("getInteractiveActionsPayload :"+ message.getInteractiveActionsPayload());
			System.out.println("getPublicNotificationPayload :"+ message.getPublicNotificationPayload());
			System.out.println("getActionsPayload :"+ message.getInteractiveActionsPayload());

			String sendeid = message.getPushBundle().getString("from");

			Uri alarmSound = null;
			alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			String title = getContext().getString(R.string.app_name);
			// The preference is stored as a string; when it is missing the default "false"
			// applies, and any value other than "true" (case-insensitive) blocks posting.
			boolean isNotificationEnabled = Boolean.parseBoolean(SharedPrefUtils.getKeyValue(context, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.PREF_NOTIFICATION, "false"));

			// Cleared on each push that reaches this point, so a URL saved by an earlier push does
			// not remain when this one sets none.
			AppConstants.URBAN_NOTIFICATION_URL="";

			if (sendeid != null && !sendeid.equalsIgnoreCase("") && isNotificationEnabled) {

				if (sendeid.equalsIgnoreCase(AppConstants.SENDER_ID1)) {


					// With no interactive payload, the picture URL comes from the "^u" action and
					// the style payload's "big_picture" entry.
					if (message.getInteractiveActionsPayload() == null) {
						builder = getNotificationBuilderObject(title, message.getAlert(), alarmSound, contentIntent);
						builder.extend(new ActionsNotificationExtender(getContext(), message, notificationId));

						String imageurl = "";
						String stylePayload = message.getStylePayload();
						try {

							// A null or malformed style payload throws, and the empty catch leaves
							// imageurl empty.
							JsonMap parsedStylePayload = JsonValue.parseString(stylePayload).optMap();
							imageurl = parsedStylePayload.opt("big_picture").getString("");
						}catch (Exception e){

						}

						if (message.getActions() != null && message.getActions().containsKey("^u")){
						try {
							String url = message.getActions().get("^u").toString();

							Bitmap remote_picture = null;

			                    if (url != null && url.length() > 0) {
			                        // Strips every backslash and double quote from the action
			                        // value's string form, so a value wrapped in quotes with
			                        // escaped slashes comes out as a bare URL.
			                        url = url.replace("\\", "").replace("\"", "");
			                        remote_picture = getBitmapFromURL(url);
			                    }


								// A fetched picture replaces the BigTextStyle with a
								// BigPictureStyle. When nothing could be fetched, the URL is saved
								// for later use.
								if (remote_picture != null) {

									AppConstants.URBAN_NOTIFICATION_IMG_Bitmap = remote_picture;
									NotificationCompat.BigPictureStyle notification_style = new NotificationCompat.BigPictureStyle();

									notification_style.bigPicture(remote_picture).setBigContentTitle(title).setSummaryText(message.getAlert());
			                        builder.setStyle(notification_style);

			                    } else {
			                        AppConstants.URBAN_NOTIFICATION_URL = url;

			                    }

			                }

			                catch (Exception e) {
			                    notificationManager.notify(getNextId(message), builder.build());
			                }

						}


						// Checked after the action picture, so when both load, this style is set
						// last and is the one shown.
						if (!TextUtils.isEmpty(imageurl)){

							Bitmap remote_picture = null;
								remote_picture = getBitmapFromURL(imageurl);

							if (remote_picture != null) {

								AppConstants.URBAN_NOTIFICATION_IMG_Bitmap = remote_picture;
								NotificationCompat.BigPictureStyle notification_style = new NotificationCompat.BigPictureStyle();

								notification_style.bigPicture(remote_picture).setBigContentTitle(title).setSummaryText(message.getAlert());
								builder.setStyle(notification_style);

							}
						}


						// getNextId gives a fresh id, so this adds a new notification instead of
						// replacing an earlier one.
						notificationManager.notify(getNextId(message), builder.build());
					}

					else {
						builder = getNotificationBuilderObject(title, message.getAlert(), alarmSound, contentIntent);

						try {
							// A payload that is not a JSON object throws JSONException. The catch
							// still adds the action buttons and posts the text notification.
							JSONObject jsnobject = new JSONObject(message.getInteractiveActionsPayload());
							builder.extend(new ActionsNotificationExtender(getContext(), message, notificationId));

							String url ="";
                           // "^u" takes precedence; "^p" is used only when "^u" is absent.
                           if (jsnobject.has("^u")){

							  url = jsnobject.optString("^u");

						   }else if (jsnobject.has("^p")){

							   url = jsnobject.optString("^p");
						   }


							String imageurl = "";
							String stylePayload = message.getStylePayload();
							try {

								JsonMap parsedStylePayload = JsonValue.parseString(stylePayload).optMap();
								imageurl = parsedStylePayload.opt("big_picture").getString("");
							}catch (Exception e){

							}

							if (!TextUtils.isEmpty(url)){

								Bitmap remote_picture = getBitmapFromURL(url);

								if (remote_picture != null) {

									AppConstants.URBAN_NOTIFICATION_IMG_Bitmap = remote_picture;
									NotificationCompat.BigPictureStyle notification_style = new NotificationCompat.BigPictureStyle();

									notification_style.bigPicture(remote_picture).setBigContentTitle(title).setSummaryText(message.getAlert());
									builder.setStyle(notification_style);

								} else {
									AppConstants.URBAN_NOTIFICATION_URL = url;

								}
							}


							// As in the other branch, the style-payload picture is applied last,
							// so it wins when both URLs load.
							if (!TextUtils.isEmpty(imageurl)){

								Bitmap remote_picture1 = getBitmapFromURL(imageurl);

								if (remote_picture1 != null) {

									AppConstants.URBAN_NOTIFICATION_IMG_Bitmap = remote_picture1;
									NotificationCompat.BigPictureStyle notification_style = new NotificationCompat.BigPictureStyle();

									notification_style.bigPicture(remote_picture1).setBigContentTitle(title).setSummaryText(message.getAlert());
									builder.setStyle(notification_style);

								}
							}


							notificationManager.notify(getNextId(message), builder.build());


						} catch (JSONException e) {
							e.printStackTrace();
							builder.extend(new ActionsNotificationExtender(getContext(), message, notificationId));
							notificationManager.notify(getNextId(message), builder.build());

						}



					}
				}else{
					// Other senders get only the text notification, with no action buttons and no
					// picture.
					builder = getNotificationBuilderObject(title, message.getAlert(), alarmSound, contentIntent);
					notificationManager.notify(getNextId(message), builder.build());
				}
			}

		}

		// The notification is always posted here or not at all, so the library receives null.
		return null;
	}


	/**
	 * Get app icon
	 * 
	 * @return id of the notification icon
	 */
	private int getNotificationIcon() {
		// On API 21 and above this picks notification_icon_l, otherwise the launcher icon.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= 21);
		return useWhiteIcon ? R.drawable.notification_icon_l
				: R.drawable.ic_launcher;
	}


	/**
	 * this method is using for get the NotificationCompat.Builder object.
	 *
	 * @param title
	 * @param message
	 * @param alarmSound
	 * @param contentIntent
	 * @return NotificationCompat.Builder
	 */
	private NotificationCompat.Builder getNotificationBuilderObject(String title, String message, Uri alarmSound, PendingIntent contentIntent){

		// Auto-cancel removes the notification when tapped, and the tap fires contentIntent.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext()).setContentTitle(title).setContentText(message).setAutoCancel(true).setSound(alarmSound).setContentIntent(contentIntent);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			mBuilder.setSmallIcon(R.drawable.notification_icon_1);
		}else {
			mBuilder.setSmallIcon(R.drawable.notification_icon_2);
		}

			// BigTextStyle lets long alert text expand. Callers may later replace it with a
			// BigPictureStyle.
			notification_text_style = new NotificationCompat.BigTextStyle();
			notification_text_style.bigText(message).setBigContentTitle(title);
			mBuilder.setStyle(notification_text_style);

			return mBuilder;
	}

	/**
	 * Blocks the calling thread while it downloads. A malformed URL or a network failure is an
	 * IOException and yields null, and BitmapFactory also returns null for data it cannot decode.
	 */
	public static Bitmap getBitmapFromURL(String strURL) {
		try {
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Using for check Application is running background or not.
	 *
	 * @param context
	 * @return boolean
	 */
	private boolean isApplicationOpened(Context context) {
		// True only when a process named "com.obrerex" (case-insensitive) has foreground or
		// visible importance.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		boolean iscontains = false;
		for(ActivityManager.RunningAppProcessInfo appProcess : procInfos){
			if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
					appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ){
				LogUtils.errorLog("Foreground Apps", appProcess.processName);
				// Matches the process name exactly, ignoring case; other foreground processes are
				// logged and skipped.
				if (appProcess.processName.equalsIgnoreCase("com.obrerex")){
					iscontains = true;
					break;

				}
			}
		}

		return iscontains;
	}

	@Override
	public int getNextId(PushMessage pushMessage) {
		// Ignores the message; each call returns a new generator id.
		return NotificationIdGenerator.nextID();
	}


}
