/*
 * An empty activity: it only runs the base onCreate and sets no content view.
 */
package com.ixderex.app.activity;

import android.app.Activity;
import android.os.Bundle;

public class Service extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
