package com.ixderex.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.ixderex.app.Host;
import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;

/** The way into the local-life screens that the life tests share: home, then taps as a person would. */
final class LifeSteps {
	private LifeSteps() {
	}

	/** Home screen with the subscribed tree loaded, then its life button. */
	static LifeActivity life(Host host) {
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		assertTrue(host.waitFor(() -> ((MyApplication) host.app).getLifeList().size() > 0, 10000));
		main.findViewById(R.id.iv_main_life).performClick();
		LifeActivity life = host.front(LifeActivity.class);
		assertNotNull(life);
		return life;
	}

	/** Taps the plate at position on the life screen. */
	static LifeOptionActivity option(Host host, LifeActivity life, int position) {
		tap(life.findViewById(R.id.gv_life), position);
		LifeOptionActivity option = host.front(LifeOptionActivity.class);
		assertNotNull(option);
		return option;
	}

	/** The nearby 美食 businesses: plate 餐饮, channel 美食, at a location with businesses near. */
	static LifeOpDetailActivity detail(Host host) {
		host.locate(31.2304, 121.4737);
		LifeOptionActivity option = option(host, life(host), 0);
		tap(option.findViewById(R.id.gv_life_option), 0);
		LifeOpDetailActivity detail = host.front(LifeOpDetailActivity.class);
		assertNotNull(detail);
		return detail;
	}

	static void tap(AdapterView<?> view, int position) {
		view.performItemClick(view.getChildAt(position), position, position);
	}
}
