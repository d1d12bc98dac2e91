/*
 * Shows one of several weld diagram charts and plots nickel and chromium equivalent points on it.
 * The static factories pack up to four value pairs and the diagram type's ordinal into the
 * argument Bundle. onCreate reads the first pair and the type, and onCreateView fills the value
 * rows below the chart. onCreateView then calls init, which builds a ChartModel for the type,
 * plots the points and lines and sets the legend overlay. For any type except Schaeffler, the
 * options menu opens a range dialog; renderRange draws a rectangle and a Handler message 0 redraws
 * the chart, and both need init to have run first.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.models.ChartCoordinate;
import com.syrezo.smt.weldinghandbook.models.ChartModel;
import com.syrezo.smt.weldinghandbook.models.Line;
import com.syrezo.smt.weldinghandbook.models.Materials;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

public class CalcFerriteGraph_Fragment extends Fragment {

    public Materials rangeMaterial;
    public Double NiMin,NiMax;
    public Double CrMin,CrMax;
    ImageView iv_chart_overlay;
    private MenuItem addRangeItem;
    private LineChart lineChart;
    private FrameLayout fl_chart;

    TextView tv_header;
    TextView tv_label_ni;
    TextView tv_label_cr;
    TextView tv_ni;
    TextView tv_cr;

    ChartModel chartModel;
    ScrollView sv_graph_footer;

    private int mParamDiagramType;
    UtilClass.DiagramType thisDiagramType;

    LinearLayout l_one;
    LinearLayout l_two;
    LinearLayout l_three;
    LinearLayout l_four;

    private Double nickel1;
    private Double nickel2;
    private Double nickel_filler;
    private Double nickel_alloy;

    private Double chromium1;
    private Double chromium2;
    private Double chromium_filler;
    private Double chromium_alloy;

    private String header;

    /**
     * Bundle keys for up to four value pairs; only the nine-argument factory writes pairs 2 to 4,
     * and only the Schaeffler branches read them.
     */
    private static final String ARG_niEq1 = "nickel_eqv1";
    private static final String ARG_crEq1 = "chromium_eqv1";
    private static final String ARG_niEq2 = "nickel_eqv2";
    private static final String ARG_crEq2 = "chromium_eqv2";
    private static final String ARG_niEq3 = "nickel_eqv3";
    private static final String ARG_crEq3 = "chromium_eqv3";
    private static final String ARG_niEq4 = "nickel_eqv4";
    private static final String ARG_crEq4 = "chromium_eqv4";

    public CalcFerriteGraph_Fragment() { }

    /**
     * Packs one value pair; putDouble unboxes both Doubles, so a null argument throws
     * NullPointerException. If this factory is used with the Schaeffler type, the later reads of
     * pairs 2 to 4 get 0.0, the Bundle default for an absent key.
     */
    public static CalcFerriteGraph_Fragment newInstance(Double nickel1, Double chromium1, UtilClass.DiagramType pDiagramType) {

        CalcFerriteGraph_Fragment fragment = new CalcFerriteGraph_Fragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_niEq1, nickel1);
        args.putDouble(ARG_crEq1, chromium1);
        args.putInt("DIAGRAM_TYPE", pDiagramType.ordinal());

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Packs all four pairs; in display order they label material one, material two, filler and
     * alloy material.
     */
    public static CalcFerriteGraph_Fragment newInstance(Double nickel1, Double chromium1, Double nickel2, Double chromium2, Double nickel3, Double chromium3, Double nickel4, Double chromium4,UtilClass.DiagramType pDiagramType)
    {

        CalcFerriteGraph_Fragment fragment = new CalcFerriteGraph_Fragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_niEq1, nickel1);
        args.putDouble(ARG_crEq1, chromium1);
        args.putDouble(ARG_niEq2, nickel2);
        args.putDouble(ARG_crEq2, chromium2);
        args.putDouble(ARG_niEq3, nickel3);
        args.putDouble(ARG_crEq3, chromium3);
        args.putDouble(ARG_niEq4, nickel4);
        args.putDouble(ARG_crEq4, chromium4);
        args.putInt("DIAGRAM_TYPE", pDiagramType.ordinal());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // The double is formatted with the shared dfPattern and parsed back with the local
            // decimal separator, so nickel1 keeps only that pattern's precision; init plots the
            // raw argument values instead.
            nickel1 = UtilClass.getInstance().localDecimalSeperatorToDouble(UtilClass.getInstance().dfPattern.format((getArguments().getDouble(ARG_niEq1))));
            chromium1 = UtilClass.getInstance().localDecimalSeperatorToDouble(UtilClass.getInstance().dfPattern.format((getArguments().getDouble(ARG_crEq1))));

            // Stored as an ordinal int and compared against DiagramType ordinals throughout; an
            // absent key reads as 0.
            mParamDiagramType = getArguments().getInt("DIAGRAM_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.calc_ferrite_graph, container, false);
        if (v != null)
        {
            // Asks the activity to rebuild its menu; with setHasOptionsMenu this fragment's
            // onCreateOptionsMenu and onPrepareOptionsMenu take part in that rebuild.
            getActivity().invalidateOptionsMenu();
            setHasOptionsMenu(true);

            sv_graph_footer = (ScrollView) v.findViewById(R.id.sv_graph_footer);

            fl_chart=(FrameLayout)v.findViewById(R.id.fl_chart);

            tv_header = (TextView) v.findViewById(R.id.tv_header);

            // getHeader returns an empty string for any type that is not WRC, DeLong or
            // Schaeffler, so the header is then blank.
            tv_header.setText(getHeader(mParamDiagramType));

            tv_ni = (TextView) v.findViewById(R.id.tv_ni_axis_label);
            tv_cr = (TextView) v.findViewById(R.id.tv_cr_axis_label);

            iv_chart_overlay = (ImageView) v.findViewById(R.id.iv_chart_overlay);

            l_one = (LinearLayout)v.findViewById(R.id.l_one);
            l_two = (LinearLayout)v.findViewById(R.id.l_two);
            l_three = (LinearLayout)v.findViewById(R.id.l_three);
            l_four = (LinearLayout)v.findViewById(R.id.l_four);

            // All four row layouts use the same child IDs, so each lookup is scoped to its own row
            // container rather than the whole view.
            TextView tv_ni_label = (TextView)l_one.findViewById(R.id.tv_ni_label);
            TextView tv_ni_value = (TextView)l_one.findViewById(R.id.tv_ni_value);
            TextView tv_cr_label = (TextView)l_one.findViewById(R.id.tv_cr_label);
            TextView tv_cr_value = (TextView)l_one.findViewById(R.id.tv_cr_value);

            tv_ni_label.setText(getString(R.string.nickel) + " " + getString(R.string.equivalent) + " (" + getString(R.string.material_one) + ")");
            tv_ni_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(nickel1,true,2) + "%");
            tv_cr_label.setText(getString(R.string.chromium) + " " + getString(R.string.equivalent) + " (" + getString(R.string.material_one) + ")");
            tv_cr_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(chromium1,true,2) + "%");

            // Only the Schaeffler diagram shows rows two to four and reads their argument pairs;
            // every other type hides them, and nickel2 to chromium_alloy then stay null.
            if(mParamDiagramType == UtilClass.DiagramType.DiagramSchaeffler.ordinal())
            {
                l_two.setVisibility(View.VISIBLE);
                nickel2 = UtilClass.getInstance().localDecimalSeperatorToDouble(UtilClass.getInstance().dfPattern.format((getArguments().getDouble(ARG_niEq2))));
                chromium2 = UtilClass.getInstance().localDecimalSeperatorToDouble(UtilClass.getInstance().dfPattern.format((getArguments().getDouble(ARG_crEq2))));
                TextView tv_ni_label2 = (TextView)l_two.findViewById(R.id.tv_ni_label);
                TextView tv_ni_value2 = (TextView)l_two.findViewById(R.id.tv_ni_value);
                TextView tv_cr_label2 = (TextView)l_two.findViewById(R.id.tv_cr_label);
                TextView tv_cr_value2 = (TextView)l_two.findViewById(R.id.tv_cr_value);

                tv_ni_label2.setText(getString(R.string.nickel) + " " + getString(R.string.equivalent) + " (" + getString(R.string.material_two) + ")");
                tv_ni_value2.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(nickel2,true,2) + "%");
                tv_cr_label2.setText(getString(R.string.chromium) + " " + getString(R.string.equivalent) + " (" + getString(R.string.material_two) + ")");
                tv_cr_value2.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(chromium2,true,2) + "%");

                l_three.setVisibility(View.VISIBLE);
                nickel_filler = UtilClass.getInstance().localDecimalSeperatorToDouble(UtilClass.getInstance().dfPattern.format((getArguments().getDouble(ARG_niEq3))));
                chromium_filler = UtilClass.getInstance().localDecimalSeperatorToDouble(UtilClass.getInstance().dfPattern.format((getArguments().getDouble(ARG_crEq3))));
                TextView tv_ni_label3 = (TextView)l_three.findViewById(R.id.tv_ni_label);
                TextView tv_ni_value3 = (TextView)l_three.findViewById(R.id.tv_ni_value);
                TextView tv_cr_label3 = (TextView)l_three.findViewById(R.id.tv_cr_label);
                TextView tv_cr_value3 = (TextView)l_three.findViewById(R.id.tv_cr_value);

                tv_ni_label3.setText(getString(R.string.nickel) + " " + getString(R.string.equivalent) + " (" + getString(R.string.filler_material) + ")");
                tv_ni_value3.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(nickel_filler,true,2) + "%");
                tv_cr_label3.setText(getString(R.string.chromium) + " " + getString(R.string.equivalent) + " (" + getString(R.string.filler_material) + ")");
                tv_cr_value3.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(chromium_filler,true,2) + "%");

                l_four.setVisibility(View.VISIBLE);
                nickel_alloy = UtilClass.getInstance().localDecimalSeperatorToDouble(UtilClass.getInstance().dfPattern.format((getArguments().getDouble(ARG_niEq4))));
                chromium_alloy = UtilClass.getInstance().localDecimalSeperatorToDouble(UtilClass.getInstance().dfPattern.format((getArguments().getDouble(ARG_crEq4))));
                TextView tv_ni_label4 = (TextView)l_four.findViewById(R.id.tv_ni_label);
                TextView tv_ni_value4 = (TextView)l_four.findViewById(R.id.tv_ni_value);
                TextView tv_cr_label4 = (TextView)l_four.findViewById(R.id.tv_cr_label);
                TextView tv_cr_value4 = (TextView)l_four.findViewById(R.id.tv_cr_value);

                tv_ni_label4.setText(getString(R.string.nickel) + " " + getString(R.string.equivalent) + " (Alloy Material)");
                tv_ni_value4.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(nickel_alloy,true,2) + "%");
                tv_cr_label4.setText(getString(R.string.chromium) + " " + getString(R.string.equivalent) + " (Alloy Material)");
                tv_cr_value4.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(chromium_alloy,true,2) + "%");
            }
            else
            {
                l_two.setVisibility(View.GONE);
                l_three.setVisibility(View.GONE);
                l_four.setVisibility(View.GONE);
            }
            // init writes to tv_ni, tv_cr and iv_chart_overlay and draws into lineChart, so it
            // must run after all the lookups above.
            lineChart = (LineChart) v.findViewById(R.id.chart1);
            init();
        }
        return v;
    }

    /**
     * The first point is built with chromium as x and nickel as y; each double goes through a
     * string into Float.valueOf, which converts it to a float.
     */
    private void init() {

        // Plot point
        ChartCoordinate plotPoint = new ChartCoordinate(Float.valueOf("" + getArguments().getDouble(ARG_crEq1)),Float.valueOf("" + getArguments().getDouble(ARG_niEq1)));

        // The model is chosen by the ordinal; its data source supplies the axis texts and the
        // overlay image used below.
        chartModel = new ChartModel(mParamDiagramType);
        // Set axis labels
        tv_ni.setText(chartModel.getDataSource().yAxisDescriptionForChart());
        tv_cr.setText(chartModel.getDataSource().xAxisDescriptionForChart());

        // chartViewWithSize prepares lineChart, and its LineData is then passed to every plotPoint
        // call in this method.
        LineData data = chartModel.chartViewWithSize(lineChart).getLineData();
        chartModel.plotPoint(plotPoint, data, getActivity().getResources().getColor(R.color.colorPlotPoint), lineChart);

        // For Schaeffler, plotPoint1 repeats the point already plotted above, and only point four
        // gets its own marker. Points two and three show only as line ends: a line joins points
        // one and two, and a second runs from their midpoint to point three.
        if(mParamDiagramType == UtilClass.DiagramType.DiagramSchaeffler.ordinal()) {

            ChartCoordinate plotPoint1 = new ChartCoordinate(Float.valueOf("" + getArguments().getDouble(ARG_crEq1)),Float.valueOf("" + getArguments().getDouble(ARG_niEq1)));
            ChartCoordinate plotPoint2 = new ChartCoordinate(Float.valueOf("" + getArguments().getDouble(ARG_crEq2)),Float.valueOf("" + getArguments().getDouble(ARG_niEq2)));
            ChartCoordinate plotPoint3 = new ChartCoordinate(Float.valueOf("" + getArguments().getDouble(ARG_crEq3)),Float.valueOf("" + getArguments().getDouble(ARG_niEq3)));
            ChartCoordinate plotPoint4 = new ChartCoordinate(Float.valueOf("" + getArguments().getDouble(ARG_crEq4)),Float.valueOf("" + getArguments().getDouble(ARG_niEq4)));

            // plotPoint returns an object whose circle hole is switched on here, so point four's
            // marker is drawn with a hole.
            chartModel.plotPoint(plotPoint4, data, getActivity().getResources().getColor(R.color.colorPlotPoint), lineChart).setDrawCircleHole(true);

            Line connectLine12 = new Line(plotPoint1, plotPoint2, getActivity().getResources().getColor(R.color.colorPlotPoint), ChartModel.LineType.LineTypeContinuous);
            chartModel.plotLine(connectLine12,lineChart);

            ChartCoordinate lineCenterPos = new ChartCoordinate();
            // Midpoint of the first two points, worked in double and turned back into a float via
            // a string; for example (20, 10) and (18, 12) give (19, 11).
            lineCenterPos.x = Float.valueOf("" + ((plotPoint1.x + plotPoint2.x) * 0.5));
            lineCenterPos.y = Float.valueOf("" + ((plotPoint1.y + plotPoint2.y) * 0.5));

            Line connectLine3 = new Line(lineCenterPos, plotPoint3, getActivity().getResources().getColor(R.color.colorPlotPoint), ChartModel.LineType.LineTypeContinuous);
            chartModel.plotLine(connectLine3,lineChart);
        }

        // The legend image from the data source becomes the ImageView's background, laid over the
        // chart.
        iv_chart_overlay.setBackground(chartModel.getDataSource().imageWithLegendOverviewForChart(getActivity()));
    }

    /**
     * The parameter has the same name as the field; the check is a chain of ordinal comparisons,
     * so a value that matches none falls through to the empty string.
     */
    private String getHeader(int mParamDiagramType) {

        String mHeader = "";
        if (mParamDiagramType == UtilClass.DiagramType.DiagramWRC.ordinal())
            mHeader = getResources().getString(R.string.graph_wrc);
        else if(mParamDiagramType == UtilClass.DiagramType.DiagramDeLong.ordinal())
            mHeader = getResources().getString(R.string.graph_delong);
        else if (mParamDiagramType == UtilClass.DiagramType.DiagramSchaeffler.ordinal())
            mHeader = getResources().getString(R.string.graph_shaeffler);

        return mHeader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // addRangeItem holds the add range item found after the menu is inflated.
        inflater.inflate(R.menu.menu_graph_range, menu);
        addRangeItem = menu.findItem(R.id.action_add_range);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {

        // All menu items are visible for non-Schaeffler diagrams and all are hidden for
        // Schaeffler, so on that diagram no range can be added; renderRange also does nothing for
        // Schaeffler.
        if(mParamDiagramType != UtilClass.DiagramType.DiagramSchaeffler.ordinal())
        {
            for (int j = 0; j < menu.size(); j++)
                menu.getItem(j).setVisible(true);
        }
        else
        {
            for (int j = 0; j < menu.size(); j++)
                menu.getItem(j).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Returns true for any item, so every selection counts as handled here, not only add
        // range.
        int id = item.getItemId();
        if (id == R.id.action_add_range)
        {
            // The previous range is cleared before the dialog opens, so at most one range from
            // this flow is on the chart.
            resetRange();

            // The dialog gets the diagram type and a new Handler; this handler is the path by
            // which the chart is told to redraw.
            CalcFerriteRange_Dialog dialog = CalcFerriteRange_Dialog.newInstance(mParamDiagramType, new DialogFragmentDismissHandler());
            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
            dialog.show(getActivity().getSupportFragmentManager(), "rangeDialog");
            // Runs the pending show transaction at once, so the dialog is added before this method
            // returns.
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
        return true;
    }

    /**
     * Created in onOptionsItemSelected on the UI thread, so the no-argument Handler constructor
     * ties it to that thread's Looper.
     */
    private class DialogFragmentDismissHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Only message code 0 is acted on; it redraws the chart through invalidate, and all
            // other codes are ignored.
            switch (msg.what)
            {
                case 0:
                    // On the UI thread runOnUiThread runs the Runnable at once; otherwise it posts
                    // it to the UI thread.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            lineChart.invalidate();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Relies on init having set chartModel; a call before onCreateView has run throws
     * NullPointerException.
     */
    public void resetRange() {
        chartModel.clearAnalysisRange(lineChart);
    }

    /**
     * The arguments come in nickel-min, chromium-min, nickel-max, chromium-max order, while x is
     * chromium and y is nickel. The four corners go top-left, top-right, bottom-right,
     * bottom-left; for nickel 10 to 14 and chromium 18 to 22 that gives (18, 14), (22, 14), (22,
     * 10) and (18, 10). The chart is not invalidated here; the handler's message 0 does the
     * redraw. A null argument becomes the string "null", which Float.valueOf rejects with
     * NumberFormatException.
     */
    public void renderRange(Double niMin, Double crMin,Double niMax,Double crMax)
    {
        if(mParamDiagramType != UtilClass.DiagramType.DiagramSchaeffler.ordinal()) {
            ChartCoordinate plotPointOne = new ChartCoordinate(Float.valueOf("" + crMin), Float.valueOf("" + niMax));
            ChartCoordinate plotPointTwo = new ChartCoordinate(Float.valueOf("" + crMax), Float.valueOf("" + niMax));
            ChartCoordinate plotPointThree = new ChartCoordinate(Float.valueOf("" + crMax), Float.valueOf("" + niMin));
            ChartCoordinate plotPointFour = new ChartCoordinate(Float.valueOf("" + crMin), Float.valueOf("" + niMin));
            chartModel.plotAnalysisRange(plotPointOne, plotPointTwo, plotPointThree, plotPointFour, lineChart, getActivity().getResources().getColor(R.color.colorPlotPoint));
        }
    }
}
