/*
 * Shows the new-test notification screen, with a back icon in the toolbar. It declares view fields
 * for the date, doctor photo, doctor name, specialization and a values list; onCreate only sets
 * the layout and the toolbar icon.
 */
package com.peldalia.ui.activities.tests;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;

public class NewTestNotificationActivity extends BaseActivity{

	@BindView(R.id.tvDate) TextView tvDate;
	@BindView(R.id.imgDoctorPhoto) ImageView imgDoctorPhoto;
	@BindView(R.id.tvDoctorName) TextView tvDoctorName;
	@BindView(R.id.tvDoctorSpecialization) TextView tvDoctorSpecialization;
	@BindView(R.id.rvValues) RecyclerView rvValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_test_notification);
		setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
	}
}
