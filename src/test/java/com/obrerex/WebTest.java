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

	static String title(Activity a) {
		return String.valueOf(((TextView) a.findViewById(R.id.tvTitleNew)).getText());
	}

	static String url(Activity a) {
		WebView w = (WebView) a.findViewById(R.id.htmlViewer);
		return w == null ? "no webview" : shadowOf(w).getLastLoadedUrl() + " data=" + (shadowOf(w).getLastLoadData() == null ? null : shadowOf(w).getLastLoadData().data);
	}
}
