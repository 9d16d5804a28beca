/*
 * Shows a summary of one private fund product that the launching Intent passes in. It reads a
 * SimuProductDetail serialized under "product_info" and a scale string under "totalsimu", then
 * fills fixed text views with them. Some values get a Chinese label in front or the yuan unit
 * after. The back image only finishes the activity.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.SimuProductDetail;

public class SimuSurveyActivity extends StsActivity {

	private ImageView back;
	private TextView title,survey_name_tv,found_time_tv,simu_scale_tv,sm_survey_type_tv,
	sm_start_money_tv,sm_fee_rule_tv,sm_manager_tv;
	private SimuProductDetail bean;
	private String totalsimu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simu_survey);
		Intent intent=getIntent();
		// The launcher must supply extras holding a SimuProductDetail under "product_info". init
		// calls bean's getters with no null check.
		bean=(SimuProductDetail) intent.getExtras().getSerializable("product_info");
		totalsimu=intent.getStringExtra("totalsimu");
		// init must run after setContentView, so the views exist, and after bean and totalsimu are
		// read, because it fills the views from them at once.
		init();
	}
	
	private void init() {
		back=(ImageView) findViewById(R.id.back_btn);
		title=(TextView) findViewById(R.id.title_tv);
		survey_name_tv=(TextView) findViewById(R.id.survey_name_tv);
		found_time_tv=(TextView) findViewById(R.id.found_time_tv);
		simu_scale_tv=(TextView) findViewById(R.id.simu_scale_tv);
		sm_survey_type_tv=(TextView) findViewById(R.id.sm_survey_type_tv);
		sm_start_money_tv=(TextView) findViewById(R.id.sm_start_money_tv);
		sm_fee_rule_tv=(TextView) findViewById(R.id.sm_fee_rule_tv);
		sm_manager_tv=(TextView) findViewById(R.id.sm_manager_tv);
		title.setText("私募概况");
		survey_name_tv.setText(bean.getName());//名称
		found_time_tv.setText("成立时间："+bean.getCreateTime());//成立时间
		// totalsimu is joined to the text exactly as received, with no formatting or check.
		simu_scale_tv.setText("私募规模："+totalsimu+"元");//规模
		sm_survey_type_tv.setText(bean.getType());//类型
		sm_start_money_tv.setText(bean.getMinAmount()+"元");//起投金额
		sm_fee_rule_tv.setText(bean.getFeeRemark());//费用说明
		sm_manager_tv.setText("私募管理人："+bean.getManager());//管理人
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SimuSurveyActivity.this.finish();
			}
		});
	}
}
