/*
 * Built like Notice: it inflates its layout, wires the hamburger button to open the host's drawer,
 * and shows an expandable list whose groups are ten eight-digit titles and whose children come
 * from NumberListDataPump. The title list, not the map, sets the group order, and a new map and
 * adapter are made each time the view is created.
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

public class Number extends Fragment implements View.OnClickListener{
    private View rootView;
    ImageButton theIB1;
    ExpandableListView NumberListView;
    ExpandableListAdapter NumberListAdapter;
    List<String> NumberListTitle;
    HashMap<String, List<String>> NumberListDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_number,container,false);

        theIB1=(ImageButton)rootView.findViewById(R.id.hamburger);
        theIB1.setOnClickListener(this);

        NumberListView = (ExpandableListView)rootView.findViewById(R.id.NumberListView);
        NumberListDetail= NumberListDataPump.getData();
        // The ten titles run in ascending order, and each must match a key put in
        // NumberListDataPump; a title missing there maps to null when looked up in the map.
        ArrayList<String> s = new ArrayList<String>();
        s.add("20160919");
        s.add("20160920");
        s.add("20160921");
        s.add("20160922");
        s.add("20160923");
        s.add("20160924");
        s.add("20160925");
        s.add("20160926");
        s.add("20160927");
        s.add("20160928");
        NumberListTitle = s;
        NumberListAdapter = new ExpandableListAdapter(getActivity(),NumberListTitle, NumberListDetail);
        NumberListView.setAdapter(NumberListAdapter);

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
