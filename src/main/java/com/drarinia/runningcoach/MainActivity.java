/*
 * Fills the drawer list from the nav_drawer_items array and sends both drawer taps and the
 * start-up section through displayView. displayView puts a new fragment into frame_container and
 * then updates the checked row, the title and the drawer. The start-up section comes from the
 * ARG_SECTION_NUMBER extra, or 0 when it is absent. The options menu's settings item opens
 * UserSettingActivity.
 */
package com.drarinia.runningcoach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The main page: a navigation drawer over the four sections, and the settings in the options menu.
 */
public class MainActivity extends FragmentActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private String[] navMenuTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        // Row positions equal indexes into navMenuTitles, which displayView relies on when it sets
        // the title.
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, navMenuTitles));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });

        // Skipped after recreation, because the fragment manager has already restored the shown
        // fragment and another replace would build a new one in its place.
        if (savedInstanceState == null) {
            // The heart-rate monitor comes back here on its own section.
            displayView(getIntent().getIntExtra(HeartRateFragment.ARG_SECTION_NUMBER, 0));
        }
    }

    /**
     * Positions follow nav_drawer_items: Personal Coach, My Training, Let's Run, Heart Rate.
     */
    private void displayView(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new MyTrainingFragment();
                break;
            case 2:
                fragment = new LetsRunFragment();
                break;
            case 3:
                fragment = new HeartRateFragment();
                break;
            // Position 0 and any position without a case land here; setTitle below still indexes
            // navMenuTitles with the raw position, so it must lie within that array.
            default:
                fragment = new PersonalCoachFragment();
                break;
        }
        // replace drops whatever fragment is in the container, so tapping the current section
        // again gives a fresh fragment; commit is asynchronous, so the new fragment appears on a
        // later main-loop pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        mDrawerList.setItemChecked(position, true);
        setTitle(navMenuTitles[position]);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, UserSettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
