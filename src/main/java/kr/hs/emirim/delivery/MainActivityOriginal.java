/*
 * Hosts a navigation drawer that lists four menu labels and swaps the fragment in content_frame to
 * match the tapped entry. onCreate registers this activity as the drawer list's click listener and
 * shows the first screen on a fresh start. selectItem maps a position to a new fragment, commits
 * the replacement, marks that row checked and closes the drawer.
 */
package kr.hs.emirim.delivery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import kr.hs.emirim.delivery.List.Achievement;
import kr.hs.emirim.delivery.List.Alram;
import kr.hs.emirim.delivery.List.Notice;
import kr.hs.emirim.delivery.List.Number;

public class MainActivityOriginal extends FragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * The order of these labels must match the case positions in selectItem.
     */
    final String[] menu = {"공지사항", "실적조회", "개수확인", "알람설정"};
    DrawerLayout drawerLayout;
    ListView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerList = (ListView)findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menu));
        drawerList.setOnItemClickListener(this);

        // After recreation, the fragment manager restores the fragment that was showing, so the
        // first screen is selected only when there is no saved state.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
    }

    private void selectItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new Notice();
                break;
            case 1:
                fragment = new Achievement();
                break;
            case 2:
                fragment = new Number();
                break;
            // Position 3, and any higher position, opens Alram.
            default:
                fragment = new Alram();
                break;
        }
        // replace removes whatever fragment is in content_frame, and the transaction is not added
        // to the back stack, so Back leaves the activity instead of returning to the previous
        // screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        drawerList.setItemChecked(position, true);
        drawerLayout.closeDrawer(drawerList);
    }
}
