/*
 * Builds the launcher's three tabs: a ViewPager whose adapter makes the radio, schedule and
 * notification cards, tied to a TabLayout that takes its labels from TITLES. The options menu
 * holds a single entry, which opens About.
 */
package br.com.altavio.jockeyfm.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.fragment.CardHome;
import br.com.altavio.jockeyfm.fragment.CardNotification;
import br.com.altavio.jockeyfm.fragment.CardProgramation;
import br.com.altavio.jockeyfm.utils.RadioBase;

/**
 * The launcher: the player, today's schedule and the notifications as swipeable tabs.
 */
public class Home extends RadioBase {

    /**
     * TITLES sets both the page count and the tab labels, so adding a tab needs a new title here
     * and a new case in getItem.
     */
    private static final String[] TITLES = new String[] {"Rádio", "Programação", "Notificações"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // All three cards stay loaded, so each loads once when Home opens.
        pager.setOffscreenPageLimit(2);
        // FragmentPagerAdapter keeps each fragment once it exists and calls getItem only for a
        // page that has none yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position past 1 gets the notification card; with three titles, that is only
                // position 2.
                if (position == 0) {
                    return CardHome.newInstance();
                } else if (position == 1) {
                    return CardProgramation.newInstance();
                }
                return CardNotification.newInstance();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Sobre");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item opens About, because the menu built above has only the one entry.
        startActivity(new Intent(this, About.class));
        return true;
    }
}
