/*
 * Hosts the simulated-trading home screen as a tab container with three tabs, each embedding a
 * SimuProductsListActivity that the "from" extra (0, 1 or 2) tells which list to show. onCreate
 * reads the "day" extra, inflates the layout and calls init, which builds the tabs, selects tag1
 * and wires the listeners. A RadioGroup stands in for the tab widget's own indicators: the checked
 * button picks a tab by its tag and swaps the selection-state image. The header clicks close the
 * screen, open help (passing on the day) or open the trade record.
 */
package com.renrorio.lhb.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 * 模拟交易首页
 *
 */
public class SimuHomeActivity extends TabActivity implements View.OnClickListener {

    private ImageView simu_home_back_btn;
    private TextView simu_home_help;
    private TextView simu_home_trans_record;
    private RadioGroup simu_home_rg;
    private ImageView simu_home_select_state;

    private TabHost tabHost;
    /**
     * Holds the incoming "day" extra only to hand on to SimuHelpActivity; it is null if the
     * launching intent did not set it.
     */
    private String simuCloseDay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simu_home);
        Intent intent = getIntent();
        simuCloseDay = intent.getStringExtra("day");

        init();
    }


    private void init() {
        simu_home_back_btn = (ImageView) findViewById(R.id.simu_home_back_btn);
        simu_home_help = (TextView) findViewById(R.id.simu_home_help);
        simu_home_trans_record = (TextView) findViewById(R.id.simu_home_trans_record);
        simu_home_rg = (RadioGroup) findViewById(R.id.simu_home_rg);
        simu_home_select_state = (ImageView) findViewById(R.id.simu_home_select_state);

        tabHost = getTabHost();

        TabHost.TabSpec spec;
        Intent intent;

        // Each tab runs its own list activity; the "from" value sets that list's mode, and the
        // tab's tag is what the radio buttons switch on.
        intent = new Intent(this, SimuProductsListActivity.class);
        intent.putExtra("from", 0);
        spec = tabHost.newTabSpec("tag1").setIndicator("Tag1").setContent(intent);
        tabHost.addTab(spec);

       
        intent = new Intent(this, SimuProductsListActivity.class);
        intent.putExtra("from", 1);
        spec = tabHost.newTabSpec("tag2").setIndicator("Tag2").setContent(intent);
        tabHost.addTab(spec);

        
        intent = new Intent(this, SimuProductsListActivity.class);
        intent.putExtra("from", 2);
        spec = tabHost.newTabSpec("tag3").setIndicator("Tag3").setContent(intent);
        tabHost.addTab(spec);

        simu_home_back_btn.setOnClickListener(this);
        simu_home_help.setOnClickListener(this);
        simu_home_trans_record.setOnClickListener(this);
        // Starts on tag1, the same tab the first radio case selects.
        tabHost.setCurrentTabByTag("tag1");

        simu_home_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab tags and state drawables must stay paired with the radio ids; an id not
                // listed here changes nothing.
                switch (checkedId) {
                    case R.id.simu_home_tab1:
                        tabHost.setCurrentTabByTag("tag1");
                        simu_home_select_state.setImageResource(R.drawable.simu_baoben_select);
                        break;
                    case R.id.simu_home_tab2:
                        tabHost.setCurrentTabByTag("tag2");
                        simu_home_select_state.setImageResource(R.drawable.simu_bubaoben_select);
                        break;
                    case R.id.simu_home_tab3:
                        tabHost.setCurrentTabByTag("tag3");
                        simu_home_select_state.setImageResource(R.drawable.simu_chicang_select);
                        break;

                    default:
                        break;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // One intent is built up front and only filled in by the branches that launch a screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.simu_home_back_btn:
                finish();
                break;
            case R.id.simu_home_help:
                intent.setClass(SimuHomeActivity.this, SimuHelpActivity.class);
                intent.putExtra("day", simuCloseDay);
                startActivity(intent);
                break;
            case R.id.simu_home_trans_record:
                intent.setClass(SimuHomeActivity.this, SimuTradeRecordActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
