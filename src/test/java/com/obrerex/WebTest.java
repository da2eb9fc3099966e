package com.obrerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Test
	public void probe() {
		HtmlViewerForHome home = AppHost.home();
		System.out.println("PROBE home " + title(home) + " | " + url(home));
		int[] rows = {2, 7, 8, 9, 10, 11, 13, 14, 16, 19, 20, 21, 22, 23, 25, 26, 27, 33};
		for (int row : rows) {
			try {
				home.listview.performItemClick(home.listview.getAdapter().getView(row, null, home.listview), row, row);
				AppHost.idle();
				android.content.Intent next = AppHost.nextStarted();
				Activity a = AppHost.start(next);
				System.out.println("PROBE " + row + " " + a.getClass().getSimpleName() + " " + title(a) + " | " + url(a));
			} catch (Throwable t) {
				System.out.println("PROBE " + row + " FAIL " + t);
				t.printStackTrace(System.out);
			}
		}
	}

	@Test
	public void probeDeep() {
		AppHost.startServer();
		String[] links = {
			"https://www.obrerex.com/en/offers/summer.aspx",
			"https://www.obrerex.com/en/offers/summer.aspx?tcid=AB12",
			"https://m.obrerex.com/en/planyourtravel/book-online-mobile.aspx?ori=BOM&des=DEL",
			"https://www.obrerex.com/en/planyourtravel/book-online-mobile.aspx",
			"https://secure.obrerex.com/JetOBE2/Booking/Search?ori=BOM&src=web",
			"http://www.obrerex.com/en/home.aspx",
			"https://www.obrerex.com/en/book-online.aspx",
			"https://www.obrerex.com/en/planyourtravel/web-check-in.aspx",
			"https://www.obrerex.com/en/planyourtravel/manage-booking.aspx",
			"https://www.obrerex.com/en/planyourtravel/flight-status.aspx",
			"https://www.obrerex.com/en/about-us.aspx",
			"https://obrerex.com/en/offers/x",
		};
		for (String link : links) {
			try {
				Activity p = AppHost.start(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)));
				android.content.Intent next = AppHost.nextStarted();
				Activity a = AppHost.start(next);
				System.out.println("PROBE " + link + " via " + p.getClass().getSimpleName() + " -> " + a.getClass().getSimpleName() + " " + title(a) + " | " + url(a));
			} catch (Throwable t) {
				System.out.println("PROBE " + link + " FAIL " + t);
			}
		}
	}

	static String title(Activity a) {
		return String.valueOf(((TextView) a.findViewById(R.id.tvTitleNew)).getText());
	}

	static String url(Activity a) {
		WebView w = (WebView) a.findViewById(R.id.htmlViewer);
		if (w != null) { shadowOf(w).getWebViewClient().onPageStarted(w, shadowOf(w).getLastLoadedUrl(), null); shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl()); AppHost.idle(); }
		android.view.View alert = a.findViewById(R.id.tvAlert);
		return w == null ? "no webview" : "web=" + w.getVisibility() + " alert=" + (alert == null ? "-" : "" + alert.getVisibility()) + " " + shadowOf(w).getLastLoadedUrl() + " data=" + (shadowOf(w).getLastLoadData() == null ? null : shadowOf(w).getLastLoadData().data);
	}
}
