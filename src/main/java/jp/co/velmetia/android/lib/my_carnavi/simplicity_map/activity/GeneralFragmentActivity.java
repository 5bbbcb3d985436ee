/*
 * Base androidx FragmentActivity that places the my_life GlobalMenuFragment, built with the given
 * type, into the global_menu container unless the type is NO_DISPLAY.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment.MenuType;

public class GeneralFragmentActivity extends FragmentActivity {

  protected void initializeGlobalMenu(MenuType type) {
    if (type != MenuType.NO_DISPLAY) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      // The full name is needed because this package has its own GlobalMenuFragment with the same
      // simple name.
      jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment fragment = new jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment(type);
      ft.replace(R.id.global_menu, fragment);
      ft.commit();
    }
  }
}
