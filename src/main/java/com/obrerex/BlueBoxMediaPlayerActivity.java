/*
 * Adds a blue-box player layout to the shared body, then sets the header and the network-error
 * panel from IsthisJetSSID(). When that check is true, the error panel is shown, and back asks
 * before ending the process. Otherwise the panel and right-hand header controls are hidden, and
 * back returns to the dashboard.
 */
package com.obrerex;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrerex.common.AppConstants;

public class BlueBoxMediaPlayerActivity extends BaseActivity{
    private LinearLayout CcplaybackMovie;
    private Button launchButton;
    private LinearLayout llnetworkerror;


    private TextView tvContent;
    private View mainView;
    @Override
    public void initialize() {
        CcplaybackMovie = (LinearLayout) this.inflater.inflate(R.layout.blue_box_player_layout, null);
        this.llBody.addView(this.CcplaybackMovie, new LinearLayout.LayoutParams(-1, -1));
        // Must run before checkNetworkError, which changes the llnetworkerror view looked up here.
        inintailizeControl();
        checkNetworkError();
    }

    private void inintailizeControl(){
        tvTitleNew.setText("JetScreen");

        llnetworkerror = (LinearLayout) findViewById(R.id.llnetworkerror);


        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        btnHomeClick.setVisibility(View.INVISIBLE);


        launchButton = (Button)findViewById(R.id.btnLaunchBluebox);

        mainView = findViewById(R.id.mainView);

    }

    /**
     * With IsthisJetSSID() true, the close prompt's action ends every task activity with
     * finishAffinity and then the process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        if (IsthisJetSSID()){
            showDialog(this, getResources().getString(R.string.alert), "Are you sure you want to close the app?",new View.OnClickListener() {
                public void onClick(View v) {
                    finishAffinity();
                    System.exit(0);
                }
            },"Ok","Cancel");
        } else {
            finish();
            getDashboardData(0);
        }
    }


    /**
     * The error panel is VISIBLE exactly when IsthisJetSSID() is true, and GONE otherwise.
     */
    private void checkNetworkError(){
        if (IsthisJetSSID()){
            BlueBoxMediaPlayerActivity.this.btnHomeClick.setVisibility(LinearLayout.GONE);
            BlueBoxMediaPlayerActivity.this.btnOnClick.setVisibility(View.INVISIBLE);
            BlueBoxMediaPlayerActivity.this.llnetworkerror.setVisibility(LinearLayout.VISIBLE);

        } else {
            btnRight.setVisibility(View.INVISIBLE);
            llRight.setVisibility(View.INVISIBLE);
            btnRight.setClickable(false);
            BlueBoxMediaPlayerActivity.this.llnetworkerror.setVisibility(LinearLayout.GONE);
        }
    }

}
