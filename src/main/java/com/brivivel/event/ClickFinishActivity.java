/*
 * Click listener that finishes the activity passed to its constructor, whatever view is clicked.
 */
package com.brivivel.event;

import android.app.Activity;
import android.view.View;

/**
 * 描述: 点击关闭当前Activity
 */
public class ClickFinishActivity implements View.OnClickListener{

	private Activity _activity;
	
	public ClickFinishActivity(Activity activity)
	{
		_activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		_activity.finish();
	}

}
