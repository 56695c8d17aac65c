/*
 * Shows delivery and return counts as bar charts over three periods, with a spinner choosing which
 * chart is visible. onCreateView fills the spinner with three period labels, builds the day, week
 * and month charts from hard-coded data sets, and registers this fragment for spinner and
 * menu-button events. onItemSelected maps the chosen label to one chart set VISIBLE and the other
 * two set GONE. Each chart pairs a six-label x-axis with two data sets, green for delivery and
 * amber for return, whose entries share x indices 0 to 5.
 */
package kr.hs.emirim.delivery.List;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

import kr.hs.emirim.delivery.MainActivityOriginal;
import kr.hs.emirim.delivery.R;

public class Achievement extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    ImageButton theIB1;
    Spinner mTermSpinner;
    ArrayList<String> mTerm;
    ArrayAdapter<String> aaterm;
    /**
     * A one-element array holding the current spinner label. The final reference stays fixed while
     * its single slot is rewritten on each selection.
     */
    final String[] select_item = {""};
    private View rootView;

    BarChart daybarChart;
    BarChart weekbarChart;
    BarChart monthbarChart;
    String value;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_achievement, container, false);
        // Label order fixes positions 0, 1 and 2 as day, week and month. onItemSelected compares
        // these exact strings, so any label change must be made in both places.
        mTerm = new ArrayList<String>();
        mTerm.add("하루");
        mTerm.add("일주일");
        mTerm.add("한달");
        aaterm = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mTerm);
        mTermSpinner = (Spinner)rootView.findViewById(R.id.term);
        mTermSpinner.setAdapter(aaterm);
        mTermSpinner.setOnItemSelectedListener(this);

        daybarChart = (BarChart) rootView.findViewById(R.id.daybargraph);
        weekbarChart = (BarChart) rootView.findViewById(R.id.weekbargraph);
        monthbarChart = (BarChart) rootView.findViewById(R.id.monthbargraph);

        // BarData takes the x labels and the data sets together. Each entry's x index picks its
        // label, so the label count and entry indices must stay aligned.
        BarData thedDate = new BarData(getdXAxisValues(), getdDataSet());
        daybarChart.setData(thedDate);
        daybarChart.setDescription("배택배택배");
        // Animation is started before invalidate. Touch, drag and scaling are then turned off, so
        // the charts are display-only.
        daybarChart.animateXY(2000, 2000);
        daybarChart.invalidate();
        daybarChart.setTouchEnabled(false);
        daybarChart.setDragEnabled(false);
        daybarChart.setScaleEnabled(false);

        // Same setup as the day chart, using the weekly data and labels.
        BarData thewDate = new BarData(getwXAxisValues(), getwDataSet());
        weekbarChart.setData(thewDate);
        weekbarChart.setDescription("배택배택배");
        weekbarChart.animateXY(2000, 2000);
        weekbarChart.invalidate();
        weekbarChart.setTouchEnabled(false);
        weekbarChart.setDragEnabled(false);
        weekbarChart.setScaleEnabled(false);

        // Same setup again, using the monthly data and labels.
        BarData themDate = new BarData(getmXAxisValues(), getmDataSet());
        monthbarChart.setData(themDate);
        monthbarChart.setDescription("배택배택배");
        monthbarChart.animateXY(2000, 2000);
        monthbarChart.invalidate();
        monthbarChart.setTouchEnabled(false);
        monthbarChart.setDragEnabled(false);
        monthbarChart.setScaleEnabled(false);

        // The menu button is routed to onClick, which opens the host's navigation drawer.
        theIB1 = (ImageButton) rootView.findViewById(R.id.hamburger);
        theIB1.setOnClickListener(this);

        return rootView;
    }

    /**
     * Nothing happens when the selection clears, so whichever chart was last shown stays visible.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    //Day
    private ArrayList<BarDataSet> getdDataSet() {
        // Two series over six x positions. Entries with the same index form one group of bars; for
        // example, index 0 pairs 115 deliveries with 35 returns under the first label.
        ArrayList<BarDataSet> dataSets = null;
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        ArrayList<BarEntry> valueSet2 = new ArrayList<>();

        BarEntry v1e1 = new BarEntry(115.000f, 0);
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(124.000f, 1);
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(142.000f, 2);
        valueSet1.add(v1e3);
        BarEntry v1e4 = new BarEntry(130.000f, 3);
        valueSet1.add(v1e4);
        BarEntry v1e5 = new BarEntry(144.000f, 4);
        valueSet1.add(v1e5);
        BarEntry v1e6 = new BarEntry(136.000f, 5);
        valueSet1.add(v1e6);

        BarEntry v2e1 = new BarEntry(35.000f, 0);
        valueSet2.add(v2e1);
        BarEntry v2e2 = new BarEntry(26.000f, 1);
        valueSet2.add(v2e2);
        BarEntry v2e3 = new BarEntry(8.000f, 2);
        valueSet2.add(v2e3);
        BarEntry v2e4 = new BarEntry(20.000f, 3);
        valueSet2.add(v2e4);
        BarEntry v2e5 = new BarEntry(6.000f, 4);
        valueSet2.add(v2e5);
        BarEntry v2e6 = new BarEntry(14.000f, 5);
        valueSet2.add(v2e6);

        // This label string becomes the legend entry for the series.
        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "배송");
        barDataSet1.setColor(Color.rgb(0, 155, 0));

        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "반송");
        barDataSet2.setColor(Color.rgb(255, 187, 0));

        // Delivery is added before return, which sets the order of the bars inside each group.
        dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        return dataSets;
    }

    /**
     * Six weekday labels, Monday through Saturday, matching indices 0 to 5 of the day data sets.
     */
    private ArrayList<String> getdXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("월");
        xAxis.add("화");
        xAxis.add("수");
        xAxis.add("목");
        xAxis.add("금");
        xAxis.add("토");
        return xAxis;
    }

    //Week
    private ArrayList<BarDataSet> getwDataSet() {
        // Weekly bars run from about 750 to 830 deliveries and 77 to 144 returns, using the same
        // index pairing as the day data.
        ArrayList<BarDataSet> dataSets = null;
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        ArrayList<BarEntry> valueSet2 = new ArrayList<>();

        BarEntry v1e1 = new BarEntry(791.000f, 0); // 1
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(800.000f, 1); // 2
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(756.000f, 2); // 3
        valueSet1.add(v1e3);
        BarEntry v1e4 = new BarEntry(823.000f, 3); // 4
        valueSet1.add(v1e4);
        BarEntry v1e5 = new BarEntry(795.000f, 4); // 5
        valueSet1.add(v1e5);
        BarEntry v1e6 = new BarEntry(806.000f, 5); // 6
        valueSet1.add(v1e6);

        BarEntry v2e1 = new BarEntry(109.000f, 0); // 1
        valueSet2.add(v2e1);
        BarEntry v2e2 = new BarEntry(100.000f, 1); // 2
        valueSet2.add(v2e2);
        BarEntry v2e3 = new BarEntry(144.000f, 2); // 3
        valueSet2.add(v2e3);
        BarEntry v2e4 = new BarEntry(77.000f, 3); // 4
        valueSet2.add(v2e4);
        BarEntry v2e5 = new BarEntry(115.000f, 4); // 5
        valueSet2.add(v2e5);
        BarEntry v2e6 = new BarEntry(94.000f, 5); // 6
        valueSet2.add(v2e6);

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "배송");
        barDataSet1.setColor(Color.rgb(0, 155, 0));

        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "반송");
        barDataSet2.setColor(Color.rgb(255, 187, 0));

        dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        return dataSets;
    }

    /**
     * The labels number weeks one to six, one per index.
     */
    private ArrayList<String> getwXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("1주");
        xAxis.add("2주");
        xAxis.add("3주");
        xAxis.add("4주");
        xAxis.add("5주");
        xAxis.add("6주");
        return xAxis;
    }

    //Month
    private ArrayList<BarDataSet> getmDataSet() {
        // Monthly totals use the same index-to-label pairing. For example, index 5 pairs 4592
        // deliveries with 808 returns under the sixth label.
        ArrayList<BarDataSet> dataSets = null;
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        ArrayList<BarEntry> valueSet2 = new ArrayList<>();

        BarEntry v1e1 = new BarEntry(4771.000f, 0); // 1
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(5130.000f, 1); // 2
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(4958.000f, 2); // 3
        valueSet1.add(v1e3);
        BarEntry v1e4 = new BarEntry(5007.000f, 3); // 4
        valueSet1.add(v1e4);
        BarEntry v1e5 = new BarEntry(4926.000f, 4); // 5
        valueSet1.add(v1e5);
        BarEntry v1e6 = new BarEntry(4592.000f, 5); // 6
        valueSet1.add(v1e6);

        BarEntry v2e1 = new BarEntry(629.000f, 0); // 1
        valueSet2.add(v2e1);
        BarEntry v2e2 = new BarEntry(270.000f, 1); // 2
        valueSet2.add(v2e2);
        BarEntry v2e3 = new BarEntry(442.000f, 2); // 3
        valueSet2.add(v2e3);
        BarEntry v2e4 = new BarEntry(393.000f, 3); // 4
        valueSet2.add(v2e4);
        BarEntry v2e5 = new BarEntry(474.000f, 4); // 5
        valueSet2.add(v2e5);
        BarEntry v2e6 = new BarEntry(808.000f, 5); // 6
        valueSet2.add(v2e6);

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "배송");
        barDataSet1.setColor(Color.rgb(0, 155, 0));

        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "반송");
        barDataSet2.setColor(Color.rgb(255, 187, 0));

        dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        return dataSets;
    }

    /**
     * The labels number months one to six, one per index.
     */
    private ArrayList<String> getmXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("1달");
        xAxis.add("2달");
        xAxis.add("3달");
        xAxis.add("4달");
        xAxis.add("5달");
        xAxis.add("6달");
        return xAxis;
    }

    @Override
    public void onClick(View v) {
        // Only the menu button is handled. The cast assumes the host activity is
        // MainActivityOriginal and throws ClassCastException otherwise.
        switch (v.getId()) {
            case R.id.hamburger:
                ((MainActivityOriginal) getActivity()).openDrawer();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The toast fires only for the term spinner, but the chart switch below runs for any
        // spinner using this listener.
        switch (adapterView.getId()) {
            case R.id.term:
                Toast.makeText(getContext(), "눌렸지롱~~~~:" + position, Toast.LENGTH_SHORT).show();
                break;
        }
        // position indexes mTerm because the spinner adapter was built from that list. Position 1
        // yields 일주일, which shows only the week chart; GONE also frees the hidden charts' layout
        // space.
        select_item[0] = mTerm.get(position);
        if (select_item[0].equals("하루")) {
            daybarChart.setVisibility(View.VISIBLE);
            weekbarChart.setVisibility(View.GONE);
            monthbarChart.setVisibility(View.GONE);
        } else if (select_item[0].equals("일주일")) {
            daybarChart.setVisibility(View.GONE);
            weekbarChart.setVisibility(View.VISIBLE);
            monthbarChart.setVisibility(View.GONE);
        } else if (select_item[0].equals("한달")) {
            daybarChart.setVisibility(View.GONE);
            weekbarChart.setVisibility(View.GONE);
            monthbarChart.setVisibility(View.VISIBLE);
        }
    }
}
