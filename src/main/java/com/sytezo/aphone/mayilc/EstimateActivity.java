/*
 * Shows the estimate layout; it has no logic beyond inflating activity_estimate.
 */
package com.sytezo.aphone.mayilc;

import android.os.Bundle;

public class EstimateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estimate);
	}

}
