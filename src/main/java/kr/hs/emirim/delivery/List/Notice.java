/*
 * Inflates a layout holding a hamburger button and an expandable list, fills the list from
 * ExpandableListDataPump with a fixed order of three group titles, and asks the host activity to
 * open its drawer when the button is tapped. All setup happens in onCreateView, so a recreated
 * view gets a fresh map and a fresh adapter.
 */
package kr.hs.emirim.delivery.List;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.hs.emirim.delivery.ExpandableListAdapter;
import kr.hs.emirim.delivery.MainActivityOriginal;
import kr.hs.emirim.delivery.R;

public class Notice extends Fragment implements View.OnClickListener{
    private View rootView;
    ImageButton theIB1;
    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;
    List<String> expandableListTitle;
    HashMap<String, List<String>> expandableListDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_notice,container,false);

        theIB1=(ImageButton)rootView.findViewById(R.id.hamburger);
        theIB1.setOnClickListener(this);

        expandableListView = (ExpandableListView)rootView.findViewById(R.id.expandableListView);
        expandableListDetail= ExpandableListDataPump.getData();
        // HashMap gives no order, so this list alone fixes the group order; each entry must equal
        // a key put in getData exactly.
        ArrayList<String> s = new ArrayList<String>();
        s.add("배택배택배 사용법");
        s.add("1.5버전 업데이트 안내");
        s.add("휴가철 근무내용 안내");
        expandableListTitle = s;
        expandableListAdapter = new ExpandableListAdapter(getActivity(),expandableListTitle, expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hamburger:
                ((MainActivityOriginal)getActivity()).openDrawer();
                break;
        }
    }
}
