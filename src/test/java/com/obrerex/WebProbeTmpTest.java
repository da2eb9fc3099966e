package com.obrerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebProbeTmpTest {
	@Test
	public void probe() {
		AppHost.home();
		Class<?>[] cs = {HtmlViewerAboutJetPrevilage.class, HtmlViewerCitrusPayment.class, HtmlViewerEnroll.class, HtmlViewerFeedBack.class,
			HtmlViewerJetPrevilage.class, HtmlViewerJetUber.class, HtmlViewerLoFares.class, HtmlViewerManageBooking.class, HtmlViewerNewsUpdate.class};
		for (Class<?> c : cs) {
			try {
				Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("cms_url", "https://www.obrerex.com/en/x.aspx").putExtra("cms_title", "T " + c.getSimpleName()).putExtra("isDahboard", true);
				Activity a = AppHost.start(i);
				WebView w = (WebView) a.findViewById(R.id.htmlViewer);
				String u = shadowOf(w).getLastLoadedUrl();
				shadowOf(w).getWebViewClient().onPageStarted(w, u, null);
				shadowOf(w).getWebViewClient().onPageFinished(w, u);
				AppHost.idle();
				System.out.println("PROBE " + c.getSimpleName() + " " + ((TextView) a.findViewById(R.id.tvTitleNew)).getText() + " | web=" + w.getVisibility() + " alert=" + a.findViewById(R.id.tvAlert).getVisibility() + " " + u);
			} catch (Throwable t) {
				System.out.println("PROBE " + c.getSimpleName() + " FAIL " + t);
				t.printStackTrace(System.out);
			}
		}
	}
}
