/*
 * Lists news updates fetched through JetCmsBL, and tapping one opens HtmlViewer on a CMS page
 * built from the item's redirect path and the selected country code. loadData checks the network
 * first; without it, a dialog's button sends the ACTION_BOOKFLIGHT broadcast. Results arrive
 * through the DataListener callbacks, which hide the loader and show either the list or the "no
 * news" text. The adapter keeps its own reference to the vector, which refreshNews replaces.
 */
package com.obrerex;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrerex.businesslayer.BLData;
import com.obrerex.businesslayer.BLError;
import com.obrerex.businesslayer.BLMethods;
import com.obrerex.businesslayer.DataListener;
import com.obrerex.businesslayer.JetCmsBL;
import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.NewsUpdateDO;
import com.obrerex.network.NetworkUtility;
import com.obrerex.utilities.LogUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.util.Vector;

/**
 * Its using for displays Newsupdate to the user.
 * 
 *
 */
public class NewsUpdate extends BaseActivity implements DataListener {

	private LinearLayout llNewsUpdateScreen;

	private ListView lvNewUpdateList;

	private TextView tvNoNewsUpdateFound;

	private NewsUpdateAdapter newsUpdateAdapter;

	private Vector<NewsUpdateDO> vecNewsUpdateDOs;

	@Override
	public void initialize() {
		llNewsUpdateScreen = (LinearLayout) inflater.inflate(
				R.layout.news_update_screen, null);
		llBody.addView(llNewsUpdateScreen, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Must follow the inflate, because the controls are looked up inside llNewsUpdateScreen.
		initializeControles();
		tvTitleNew.setText(getString(R.string.News_Updates));
		logger.logEvent(getString(R.string.News_Updates));
		// A transparent cache color hint lets the list background show while scrolling.
		lvNewUpdateList.setCacheColorHint(0);
	}

	private void initializeControles() {
		lvNewUpdateList = (ListView) llNewsUpdateScreen
				.findViewById(R.id.lvNewUpdateList);
		tvNoNewsUpdateFound = (TextView) llNewsUpdateScreen
				.findViewById(R.id.tvNoNewsUpdateFound);
		// Starts empty, so the adapter reports zero rows until data arrives.
		vecNewsUpdateDOs = new Vector<NewsUpdateDO>();
		newsUpdateAdapter = new NewsUpdateAdapter(vecNewsUpdateDOs);
		lvNewUpdateList.setAdapter(newsUpdateAdapter);
	}

	@Override
	public void loadData() {

		if (!NetworkUtility.isNetworkConnectionAvailable(this)) {

			showDialog(this, getString(R.string.Error),
					getResources().getString(R.string.NoNetworkAvailable),
                    new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intentBrObj = new Intent();
                    intentBrObj.setAction(AppConstants.ACTION_BOOKFLIGHT);
                    sendBroadcast(intentBrObj);
                }
            });

		} else {
			JetCmsBL bl = new JetCmsBL(this, this);
			// The loader is shown only when the request was started. The result comes back through
			// dataRetreived or dataRetreivalFailed.
			if (bl.getNewsUpdate())
				showLoader("");
		}
	}

	@Override
	public void dataRetreived(BLData data) {
		hideLoader();
		// Only BL_NEWS_UPDATE results are handled; any other response still hides the loader but
		// leaves the views unchanged.
		if (data != null && data.method == BLMethods.BL_NEWS_UPDATE) {
			vecNewsUpdateDOs = (Vector<NewsUpdateDO>) data.data;

			// A null or empty result shows the "no news" text in place of the list.
			if (newsUpdateAdapter != null && vecNewsUpdateDOs != null
					&& vecNewsUpdateDOs.size() > 0) {
				newsUpdateAdapter.refreshNews(vecNewsUpdateDOs);

				tvNoNewsUpdateFound.setVisibility(View.GONE);
				lvNewUpdateList.setVisibility(View.VISIBLE);
			} else {
				tvNoNewsUpdateFound.setVisibility(View.VISIBLE);
				lvNewUpdateList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void dataRetreivalFailed(BLError error) {
		hideLoader();
		if (error != null && error.method == BLMethods.BL_NEWS_UPDATE) {
			showDialog(this, getResources().getString(R.string.Server_Error),
					getResources().getString(R.string.Unable_to_connect_server));
		}
	}

	private class NewsUpdateAdapter extends BaseAdapter {

		Vector<NewsUpdateDO> vecNewsUpdateDOs;

		public NewsUpdateAdapter(Vector<NewsUpdateDO> vecNewsUpdateDOs) {
			super();
			this.vecNewsUpdateDOs = vecNewsUpdateDOs;
		}

		public void refreshNews(Vector<NewsUpdateDO> vecNewsUpdateDOs) {
			this.vecNewsUpdateDOs = vecNewsUpdateDOs;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Returns zero for a null vector, so getView is never asked for rows that do not
			// exist.
			return vecNewsUpdateDOs != null && vecNewsUpdateDOs.size() > 0 ? vecNewsUpdateDOs
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the NewsUpdateDO.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are rebound in full below: the text, tag and click listener are all
			// reset, so a row never keeps an earlier item's target.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.news_update_content, null);
			}

			TextView tvNewsTitle = (TextView) convertView
					.findViewById(R.id.tvNewsTitle);
			TextView tvDescription = (TextView) convertView
					.findViewById(R.id.tvNewsDescription);
			NewsUpdateDO newsUpdateDO = vecNewsUpdateDOs.get(position);

			tvNewsTitle.setText(newsUpdateDO.news);
			tvDescription.setText(newsUpdateDO.description);

			// The redirect path is read back from the tag at click time to build the URL.
			convertView.setTag(newsUpdateDO.redirectPath);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each "%" in the path is doubled so String.format keeps it as a literal, and
					// only the %s takes the country. Example: the path "a%b" becomes "a%%b", which
					// format turns back into "a%b". A null tag becomes the text "null".
					String url = "https://m.obrerex.com/jetmobile/cms/%s/Android/"+ String.valueOf(view.getTag()).replace("%", "%%")+ ".html";
					Intent intent = new Intent(NewsUpdate.this, HtmlViewer.class);
					intent.putExtra("cms_title",getResources().getString(R.string.News_Updates));
					intent.putExtra("isDahboard", true);
					// Both branches apply the same rule. A country code such as "IN" gives
					// .../cms/IN/Android/<path>.html, "GL" maps to "Global", and a null or empty
					// code adds no cms_url extra.
					if (AppConstants.getInstatnce().getAuthourisedUser() == null) {
						if (AppConstants.getInstatnce().getSelCountryCode() != null && !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("")
							&& !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("GL")) {
						intent.putExtra("cms_url", String.format(url, AppConstants.getInstatnce().getSelCountryCode()));
						} else if (AppConstants.getInstatnce().getSelCountryCode() != null
								&& AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("GL")) {
						intent.putExtra("cms_url", String.format(url, "Global"));
						}
					} else {
						if (AppConstants.getInstatnce().getSelCountryCode() != null
							&& !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("")
							&& !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("GL")) {
						intent.putExtra("cms_url", String.format(url, AppConstants.getInstatnce().getSelCountryCode()));
						} else if (AppConstants.getInstatnce().getSelCountryCode() != null
							&& AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("GL")) {
						intent.putExtra("cms_url", String.format(url, "Global"));
					}
					}
					startActivity(intent);
					overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
				}
			});

			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (llMain != null) {
			if (llMain.isDrawerOpen(listview)) {
				ivJetLogo.setVisibility(View.GONE);
				ivJetIcon.setVisibility(View.GONE);
			} else {
				ivJetLogo.setVisibility(View.GONE);
				ivJetIcon.setVisibility(View.GONE);

			}
		}

		// Records a "News Updates" analytics event on every resume, not just the first.
		CustomEvent.Builder builder = new CustomEvent.Builder("News Updates");
		UAirship.shared().getAnalytics().addEvent(builder.create());
		if (!LogUtils.isInDevelopment) {
		}

	}

	@Override
	public void onBackPressed() {
		// Uses BaseActivity's back behavior unchanged.
		super.onBackPressed();
	}
}
