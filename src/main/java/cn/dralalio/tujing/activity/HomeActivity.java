/*
 * Hosts the app's three bottom tabs as fragments in one container and switches them through
 * setTabSelection, which hides whichever fragments exist and then adds or shows the chosen one.
 * onCreate picks the first tab, wires the buttons, runs an update check and starts MediaService,
 * which onDestroy stops. Back goes to the shop tab first; otherwise it needs two presses within
 * 2.5 seconds to exit the app. City choices returned from the city select screen are forwarded to
 * a CitySelectListen provider.
 */
package cn.dralalio.tujing.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.cityselect.api.CitySelectListen;
import cn.dralalio.tujing.fragment.ListFragment;
import cn.dralalio.tujing.fragment.MainFragment;
import cn.dralalio.tujing.fragment.SettingFragment;
import cn.dralalio.tujing.fragment.ShopFragment;
import cn.dralalio.tujing.manager.ProviderManage;
import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.update.SearchUpdate;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.PermissionsChecker;

import java.util.Timer;
import java.util.TimerTask;

/** 图镜主界面 **/

public class HomeActivity extends BaseActivity implements
      ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

   protected static final String TAG = "HomeActivity";
   private ImageButton mTujing, mShop, mSetting;
   private RelativeLayout relativeLayout;
   private MainFragment mainFragment;
   private ShopFragment shopFragment;
   private SettingFragment settingFragment;
   /**
    * The flag is static, so it is shared across instances. It is true only in the 2500 ms window
    * after a first back press.
    */
   private static Boolean isExit = false;
   /**
    * Kept so that onDestroy stops the same service that onCreate started.
    */
   private Intent mediaService;

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_home);
      findView();
      init();
      mediaService = new Intent(HomeActivity.this, MediaService.class);
      startService(mediaService);
   }
   @Override
   protected void onDestroy() {
      stopService(mediaService);
      super.onDestroy();
   }
   private void findView() {
      mTujing = (ImageButton) findViewById(R.id.buttom_tujing);
      mShop = (ImageButton) findViewById(R.id.buttom_shop);
      mSetting = (ImageButton) findViewById(R.id.buttom_setting);
      relativeLayout = (RelativeLayout) findViewById(R.id.root_leadimage);
   }

   private void init() {
      // Tab 0 is selected without touching the button backgrounds; only onClick changes those.
      setTabSelection(0);
      mTujing.setOnClickListener(this);
      mShop.setOnClickListener(this);
      mSetting.setOnClickListener(this);
      update();
   }

   /**
    * Index 0 is the main tab, 1 the shop tab, and any other value the setting tab. Each fragment
    * is created and added with its tag only on first use and is just shown afterwards, so it is
    * reused across tab switches.
    */
   private void setTabSelection(int index) {
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      // Hiding all existing fragments first leaves only the chosen one visible after commit.
      hideFragments(transaction);
      switch (index) {
         case 0:
            if (mainFragment == null) {
               mainFragment = new MainFragment();
               transaction.add(R.id.content, mainFragment, "MainFragment");
            } else {
               transaction.show(mainFragment);
            }
            hideKeyboard();
            break;
         case 1:
            if (shopFragment == null) {
               shopFragment = new ShopFragment();
               transaction.add(R.id.content, shopFragment, "ShopFragment");
            } else {
               transaction.show(shopFragment);
            }
            hideKeyboard();
            break;
         default:
            if (settingFragment == null) {
               settingFragment = new SettingFragment();
               transaction.add(R.id.content, settingFragment, "SettingFragment");
            } else {
               transaction.show(settingFragment);
            }
            hideKeyboard();
            break;
      }
      transaction.commit();
   }

   private void hideKeyboard() {
      try {
         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         // The window token comes from the root layout. Any exception here is only logged, so a
         // failed hide never stops the tab switch.
         imm.hideSoftInputFromWindow(relativeLayout.getWindowToken(), 0);
      } catch (Exception e) {
         FYLog.e(TAG,e);
      }
   }

   private void hideFragments(FragmentTransaction transaction) {
      if (mainFragment != null)
         transaction.hide(mainFragment);
      if (shopFragment != null)
         transaction.hide(shopFragment);
      if (settingFragment != null)
         transaction.hide(settingFragment);
   }

   @Override
   public void onResume() {
      super.onResume();
      // isNeedCheck and checkPermissions are inherited. On each resume while the flag is set, this
      // asks for the location permission.
      if (isNeedCheck) {
         checkPermissions(PermissionsChecker.LOC_PERMISSION);
      }
   }

   private void update() {
      // Runs once per onCreate, after the tab buttons are wired.
      SearchUpdate update = new SearchUpdate(this, false);
      update.update();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // When the ShopFragment is the tab shown, it gets the key first. If it consumes the key, back
      // does not count toward exiting.
      if (shopFragment != null && shopFragment.isVisible()) {
         if (shopFragment.onKeyDown(keyCode)) {
            return true;
         }
      }
      // Back is always consumed here, so super never sees it and the activity is not finished
      // directly.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         exitBy2Click();
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   /**
    * A first press at time 0 sets isExit and shows the toast. A second press before 2500 ms calls
    * AppExit. A press after the Timer thread has reset the flag starts over with a new toast. Each
    * first press creates a new Timer.
    */
   private void exitBy2Click() {
      if (!isExit) {
         isExit = true;
         Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
         new Timer().schedule(new TimerTask() {
            @Override public void run() {
               isExit = false;
            }
         }, 2500);
      } else {
         ActivityManager.getInstance().AppExit();
      }
   }

   /**
    * Each case sets the selected icon on its own button and the normal icon on the other two
    * before switching the fragment, so the icons and the shown tab stay in step.
    */
   @Override public void onClick(View v) {
      switch (v.getId()) {
         case R.id.buttom_tujing:
            mTujing.setBackgroundResource(R.drawable.tab_icon_scenic_spot_selected);
            mShop.setBackgroundResource(R.drawable.tab_icon_souvenir_normal);
            mSetting.setBackgroundResource(R.drawable.tab_icon_mine_normal);
            setTabSelection(0);
            break;
         case R.id.buttom_shop:
            mTujing.setBackgroundResource(R.drawable.tab_icon_scenic_spot_normal);
            mShop.setBackgroundResource(R.drawable.tab_icon_souvenir_selected);
            mSetting.setBackgroundResource(R.drawable.tab_icon_mine_normal);
            setTabSelection(1);
            break;

         case R.id.buttom_setting:
            mTujing.setBackgroundResource(R.drawable.tab_icon_scenic_spot_normal);
            mShop.setBackgroundResource(R.drawable.tab_icon_souvenir_normal);
            mSetting.setBackgroundResource(R.drawable.tab_icon_mine_selected);
            setTabSelection(2);
            break;
         default:
            break;
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only city select results that carry data are handled; other request codes are ignored.
      if (requestCode == ListFragment.REQUEST_CITY_SELECT
            && data != null) {
         Bundle extras = data.getExtras();
         if (extras != null) {
            String cityId = extras.getString("cityId");
            String cityName = extras.getString("cityName");
            // Bundle.getDouble returns 0.0 when a key is absent, so missing coordinates arrive as
            // 0, 0.
            double lat = extras.getDouble("lat");
            double lon = extras.getDouble("lon");
            FYLog.d("MainFragment", "onActivityResult" + cityId);
            if (!TextUtils.isEmpty(cityId)) {
               // The listener is looked up by its class name in ProviderManage. If none is
               // registered, or cityId is empty, the selection is dropped.
               CitySelectListen citySelectListen = (CitySelectListen) ProviderManage
                     .getInstance().getProvider(
                           CitySelectListen.class.getName());
               if (citySelectListen != null) {
                  citySelectListen.getCityData(cityId, cityName, lat, lon);
               }
            }
         }
      }
   }
}
