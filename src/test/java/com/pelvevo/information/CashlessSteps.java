package com.pelvevo.information;

import android.app.Activity;
import android.widget.ListView;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Wait;

import org.robolectric.Robolectric;

/** The steps of the Cashless menu's hospital and garage searches that their tests share. */
final class CashlessSteps {
	private CashlessSteps() {
	}

	/** The search that this button of the Cashless menu opens, as the home screen leads there. */
	static <T extends Activity> T search(String button) {
		Mainmenu menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		Screens.tap(menu, "Cashless");
		Cashless cashless = Screens.next(menu);
		Screens.tap(cashless, button);
		return Screens.next(cashless);
	}

	/** Taps the search's Find button: the list it opens, once its names have come. */
	static <T extends Activity> T find(Activity select, String button) {
		Screens.tap(select, button);
		T list = Screens.next(select);
		Wait.until(() -> ((ListView) list.findViewById(R.id.cashless_listview)).getAdapter() != null);
		return list;
	}
}
