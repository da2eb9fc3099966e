/*
 * Acts as a pass-through screen for incoming links: it reads the launching intent's data URI,
 * lowercases it, and matches it against an ordered chain of URL patterns, where the first match
 * picks the target screen, the address it loads and the tab index stored in the inherited
 * selecteTab field. Every path broadcasts ACTION_MANAGE_HOME_FROM_DEEPLINK before starting its
 * target with CLEAR_TOP and NEW_TASK. Some branches also set static flags in AppConstants that
 * other screens can read.
 */
package com.obrerex;

import android.content.Intent;
import android.net.Uri;

import com.obrerex.common.AppConstants;

public class ParseDeepLinkActivity extends BaseActivity
{

	private String urlToLoad = "";
	private static final String OFFERS = "/offers/";
	private String brokenUrl1 = "";
	private String brokenUrl2 = "";
	/**
	 * Used both as the base of the host check in isObreRexHost and as a loose substring test in
	 * later branches, where it can match anywhere in the URL, including the path or query.
	 */
	private static final String OBREREX = "obrerex";
	private static final String SECURE_JET = "secure.obrerex.com";
	private static final String DEEPLINK = "deeplink";
	private static final String JETOBE2 = "jetobe2";



	@Override
	public void initialize()
	{
		// Set before the null check, so it becomes true even when no link is present.
		AppConstants.isActivityAutoDeepLinkLaunch = true;
		if (getDeepLink() != null){
			// Lowercasing here makes every later pattern test case-insensitive, but the URL passed
			// on is also lowercase, including any query values.
			String deeplink = getDeepLink().toLowerCase();
			openDeepLinkActivity(deeplink);            
		}
		// Runs both when a link was dispatched and when there was none, so this activity closes
		// straight after handing off.
		finish();
	}

	/**
	 * Branches are tested in order and only the first match runs, so a "book-online-mobile" link
	 * on an obrerex.com host is caught by the second branch before the plainer "book-online" check
	 * further down.
	 */
	private void openDeepLinkActivity(String url)
	{
		String offeredUrl;
		if (url.startsWith("https") && isObreRexHost(url) && url.contains(OFFERS))
		{
			selecteTab = 0;
			if (url.contains("showinapp=y"))
			{
				offeredUrl = url;
			}
			else{
				// A link carrying "tcid" or any "?" already has a query string, so the extra
				// parameters are joined with "&"; otherwise "?" starts the query.
				if (url.contains("tcid") || url.contains("?"))
				{
					offeredUrl = url
							.concat("&showinapp=y&device=Android&deviceId="
									+ AppConstants.getInstatnce()
									.getRegistrationId());

				}
				else{
					offeredUrl = url
							.concat("?showinapp=y&device=Android&deviceId="
									+ AppConstants.getInstatnce()
									.getRegistrationId());
				}
			}


			Intent intent = new Intent(ParseDeepLinkActivity.this, HtmlViewerForHome.class);
			intent.putExtra("cms_title", "Home");
			intent.putExtra("isDahboard", true);
			intent.putExtra("isDrawer", true);
			intent.putExtra("cms_url",
					offeredUrl);
			intent.putExtra("showHome", true);
			Intent intent2 = new Intent();
			intent2.setAction(AppConstants.ACTION_MANAGE_HOME_FROM_DEEPLINK);
			sendBroadcast(intent2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);
			// Only this branch sets deepLinkforHome; the later home branch leaves it unchanged.
			AppConstants.deepLinkforHome = true;
		}

		// Book-flight links only open the given URL when they carry origin and destination
		else if((url.contains("book-online-mobile") && isObreRexHost(url)) || url.equalsIgnoreCase("https://www.obrerex.com/")){
			selecteTab = 10;
			if (url.contains("showinapp=y"))
			{
				offeredUrl = url;
			}
			else{
				// The parameters are joined with "&" whether or not the URL already has a "?".
				offeredUrl = url
						.concat("&showinapp=y&device=Android&deviceId="
								+ AppConstants.getInstatnce()
								.getRegistrationId());

			}


			Intent intent = new Intent(ParseDeepLinkActivity.this, HtmlViewerForHome.class);
			intent.putExtra("cms_title", "Book Flights");
			intent.putExtra("isDahboard", true);
			if (offeredUrl.contains("ori=") && offeredUrl.contains("des=")){
				intent.putExtra("cms_url",
						offeredUrl);
			}
			else{
				intent.putExtra("cms_url",
						AppConstants.New_BookFlight_Link);
			}
			intent.putExtra("showHome", true);

			Intent intent2 = new Intent();
			intent2.setAction(AppConstants.ACTION_MANAGE_HOME_FROM_DEEPLINK);
			sendBroadcast(intent2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			AppConstants.deepLinkforBookFlight = true;
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}

		// Secure booking-engine links are switched to their mobile variant
		else if((SECURE_JET.equals(hostOf(url))) || ("secureuat.obrerex.com".equals(hostOf(url)) && 
				url.contains(JETOBE2) && url.contains(DEEPLINK))){
			offeredUrl = url;
			selecteTab = 10;
			if (!offeredUrl.contains("src")){
				offeredUrl = offeredUrl.concat("&src=mob"); 
			}
			if (offeredUrl.contains("src=web")){
				offeredUrl = offeredUrl.replace("src=web", "src=mob"); 
			}
			if (offeredUrl.contains("mobapp=false")){
				offeredUrl = offeredUrl.replace("mobapp=false", "mobapp=true"); 
			}
			if (!offeredUrl.contains("mobapp=true")){
				offeredUrl = offeredUrl.concat("&mobapp=true"); 
			}

			Intent intent = new Intent(ParseDeepLinkActivity.this, HtmlViewerForHome.class);
			intent.putExtra("cms_title", "Book Flights");
			intent.putExtra("isDahboard", true);
			intent.putExtra("cms_url",
					offeredUrl);
			intent.putExtra("showHome", true);

			Intent intent2 = new Intent();
			intent2.setAction(AppConstants.ACTION_MANAGE_HOME_FROM_DEEPLINK);
			sendBroadcast(intent2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			AppConstants.deepLinkforBookFlight = true;
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}

		else if ((url.contains("home") && url.contains(OBREREX)) || url.equalsIgnoreCase("http://www.obrerex.com/"))
		{
			// The link's own content is ignored and AppConstants.Special_Offers is always loaded;
			// any URL containing both "home" and "obrerex" anywhere lands here.
			selecteTab = 0;
				Intent intent = new Intent(ParseDeepLinkActivity.this, HtmlViewerForHome.class);
				intent.putExtra("cms_title", "Home");
				intent.putExtra("isDahboard", true);
				intent.putExtra("isDrawer", true);
				intent.putExtra("cms_url",
						AppConstants.Special_Offers);
				intent.putExtra("showHome", true);
				Intent intent2 = new Intent();
				intent2.setAction(AppConstants.ACTION_MANAGE_HOME_FROM_DEEPLINK);
				sendBroadcast(intent2);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}

		else if ((url.contains("book-online") && url.contains(OBREREX)))
		{
			selecteTab = 10;

			Intent intent = new Intent(ParseDeepLinkActivity.this, HtmlViewerForHome.class);

			intent.putExtra("cms_title", "Book Flights");
			intent.putExtra("isDahboard", true);
			intent.putExtra("cms_url",
					AppConstants.New_BookFlight_Link);
			intent.putExtra("showHome", true);
			Intent intent2 = new Intent();
			intent2.setAction(AppConstants.ACTION_MANAGE_HOME_FROM_DEEPLINK);
			sendBroadcast(intent2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}
		else if ((url.contains("web-check-in") && url.contains(OBREREX)))
		{
			selecteTab = 14;
			// Opens HtmlViewer rather than HtmlViewerForHome, with the fixed CHECK_IN address and
			// no showHome extra or transition override.
			Intent intent = new Intent(ParseDeepLinkActivity.this, HtmlViewer.class);
			intent.putExtra("cms_title", "Check-In");
			intent.putExtra("cms_url",
					AppConstants.CHECK_IN);
			intent.putExtra("isDahboard", true);
			Intent intent2 = new Intent();
			intent2.setAction(AppConstants.ACTION_MANAGE_HOME_FROM_DEEPLINK);
			sendBroadcast(intent2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		else if ((url.contains("manage-booking") && url.contains(OBREREX)))
		{
			selecteTab = 13;
			Intent intent = new Intent(ParseDeepLinkActivity.this, ManageBooking.class);
			// The title comes from a string resource rather than a literal.
			intent.putExtra("cms_title", getResources().getString(R.string.ManageBooking));
			intent.putExtra("cms_url",
					AppConstants.Manage_Booking);
			intent.putExtra("showHome", true);
			intent.putExtra("isDahboard", true);
			System.out.println("ManageBooking: " + AppConstants.Manage_Booking);
			Intent intent2 = new Intent();
			intent2.setAction(AppConstants.ACTION_MANAGE_HOME_FROM_DEEPLINK);
			sendBroadcast(intent2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		else if ((url.contains("/planyourtravel/") && url.contains("flight-status")))
		{
			selecteTab = 15;
			// Started with no extras, so the link's own parameters are not passed on.
			Intent intent = new Intent(ParseDeepLinkActivity.this, FlightStatusNew.class);
			Intent intent2 = new Intent();
			intent2.setAction(AppConstants.ACTION_MANAGE_HOME_FROM_DEEPLINK);
			sendBroadcast(intent2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		}
		else
		{
			// Unmatched links still start HtmlViewerForHome, but with no cms_url or title extras.
			Intent intent = new Intent(ParseDeepLinkActivity.this, HtmlViewerForHome.class);
			Intent intent2 = new Intent();
			intent2.setAction(AppConstants.ACTION_MANAGE_HOME_FROM_DEEPLINK);
			sendBroadcast(intent2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}

	/**
	 * Returns null when the parsed URI has no host, so callers either put the constant on the left
	 * of equals or check for null, as both uses here do.
	 */
	private static String hostOf(String url)
	{
		String host = Uri.parse(url).getHost();
		return host == null ? null : host.toLowerCase();
	}

	private static boolean isObreRexHost(String url)
	{
		String host = hostOf(url);
		String domain = OBREREX + ".com";
		// The leading dot lets "m.obrerex.com" pass while "notobrerex.com" fails, since it neither
		// equals "obrerex.com" nor ends with ".obrerex.com".
		return host != null && (host.equals(domain) || host.endsWith("." + domain));
	}

	/**
	 * Returns null when the activity was started without an intent or without a data URI, in which
	 * case initialize dispatches nothing.
	 */
	private String getDeepLink()
	{
		Intent intentDeep = getIntent();

		String uri = null;

		if (intentDeep != null && intentDeep.getData() != null)
		{
			uri = intentDeep.getData().toString();
		}

		return uri;
	}
}
