/*
 * A BaseActivity screen titled "JetScreen" that shows only the network-error panel of the blue box
 * player layout. Pressing back asks whether to close the whole app when IsthisJetSSID() is true;
 * otherwise it finishes and calls getDashboardData(0).
 */
package com.obrerex;

import android.view.View;
import android.widget.LinearLayout;

public class JetScreenErrorActivity extends BaseActivity {


    private LinearLayout llMain;
    private LinearLayout llnetworkerror, ll_BlueBox;

    public void initialize() {
        // Inflated without a parent, so the MATCH_PARENT params passed to addView decide its size
        // inside llBody.
        llMain = (LinearLayout) inflater.inflate(R.layout.blue_box_player_layout, null);
        llBody.addView(llMain, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initializeControl();
    }

    private void initializeControl() {
        llnetworkerror = (LinearLayout) llMain.findViewById(R.id.llnetworkerror);
        ll_BlueBox = (LinearLayout) llMain.findViewById(R.id.ll_BlueBox);
        tvTitleNew.setText("JetScreen");

        llnetworkerror.setVisibility(View.VISIBLE);
        ll_BlueBox.setVisibility(View.GONE);
        btnHomeClick.setVisibility(View.GONE);
        btnOnClick.setVisibility(View.VISIBLE);
    }

    public void onBackPressed() {
        if (IsthisJetSSID()) {
            showDialog(JetScreenErrorActivity.this, getResources().getString(R.string.alert), "Are you sure you want to close the app?",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // finishAffinity closes this task's activities and System.exit then
                            // ends the process, so nothing in the app keeps running after Ok.
                            finishAffinity();
                            System.exit(0);
                        }
                    }, "Ok", "Cancel");
        } else {
            finish();
            getDashboardData(0);
        }
    }
}
