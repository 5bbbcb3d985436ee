/*
 * Base ActivityGroup that places a GlobalMenuFragment into the global_menu container. Every type
 * except NO_DISPLAY adds it, and the type is not passed to the fragment.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.app.ActivityGroup;
import android.app.FragmentTransaction;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment.MenuType;

public class GeneralActivityGroup extends ActivityGroup {

  protected void initializeGlobalMenu(MenuType type) {
    if (type != MenuType.NO_DISPLAY) {
      FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
      GlobalMenuFragment fragment = new GlobalMenuFragment();
      // replace swaps out any menu already in the container, so a repeat call does not stack
      // fragments.
      fragmentTransaction.replace(R.id.global_menu, fragment);
      fragmentTransaction.commit();
    }
  }
}
