/*
 * Checks navigation from the agent's menu to the calculator menu, then from the calculator menu to
 * each target screen. It reads Robolectric's record of started intents rather than running the
 * next activity. Each button is tapped on a fresh calculator activity, and the class names it
 * starts are collected and compared in button order at the end.
 */
package com.pelvevo.calc;

import static com.pelvevo.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_Agent;
import com.pelvevo.health.HealthComboActivity;
import com.pelvevo.health.Health_main_activity;
import com.pelvevo.privatecar.Private_car_main_activity;
import com.pelvevo.twowheeler.Two_wheeler_main_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	/** The calculator menu, from the agent's menu: each button opens its calculator; back and home. */
	@Test
	public void menuOpensEachCalculator() {
		Activity agent = Robolectric.buildActivity(Menu_Agent.class).setup().get();
		tap(agent, "Calculator");
		assertEquals(Calculator.class.getName(), shadowOf(agent).getNextStartedActivity().getComponent()
				.getClassName());

		List<String> opened = new ArrayList<>();
		for (String button : Arrays.asList("Health Premium", "Health Combo / Top-up", "Two Wheeler Premium",
				"Private Car Premium", "Back", "Home")) {
			// A new activity for each button, so getNextStartedActivity returns the intent from
			// this tap alone.
			Calculator menu = Robolectric.buildActivity(Calculator.class).setup().get();
			tap(menu, button);
			Intent next = shadowOf(menu).getNextStartedActivity();
			opened.add(next.getComponent().getClassName());
			// Only Home must carry FLAG_ACTIVITY_CLEAR_TOP; every other button's intent must have
			// no flags at all.
			assertEquals(button.equals("Home") ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0, next.getFlags());
		}
		// Same order as the button list: the fifth button, Back, returns to Menu_Agent and the
		// sixth, Home, opens Mainmenu.
		assertEquals(Arrays.asList(Health_main_activity.class.getName(), HealthComboActivity.class.getName(),
				Two_wheeler_main_activity.class.getName(), Private_car_main_activity.class.getName(),
				Menu_Agent.class.getName(), Mainmenu.class.getName()), opened);
	}
}
