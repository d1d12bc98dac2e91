/*
 * Lets the user narrow per-element composition ranges on a list of range seek bars, then sends the
 * resulting nickel and chromium equivalent bounds to the host activity. newInstance stores the
 * diagram type in the arguments, which onCreate reads, and keeps the handler in a static field.
 * onAttach requires the activity to be a DoAddRangeListener. Submit turns the low ends of the bars
 * into one Materials and the high ends into another, then computes WRC or DeLong equivalents
 * depending on the diagram type. Back rebuilds UtilClass's shared range list and tells the
 * listener to clear its range, and every dismissal then posts an empty message to the handler.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.adapters.RangeSeekbarListAdapter;
import com.syrezo.smt.weldinghandbook.models.DoAddRangeListener;
import com.syrezo.smt.weldinghandbook.models.Materials;
import com.syrezo.smt.weldinghandbook.models.Rangebar;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;
import com.syrezo.smt.weldinghandbook.widget.FadeInAnimator;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class CalcFerriteRange_Dialog extends DialogFragment {
    private ImageView iv_back;
    private Button btn_submit;
    RecyclerView rc_list;
    RangeSeekbarListAdapter listAdatpter;
    RangeSeekBar rl1_rangebar1;
    TextView rl1_tv_title_1, rl1_tv_left, rl1_tv_right;
    DoAddRangeListener addRangeListener;
    private static CalcFerriteRange_Dialog calcFerriteRange_dialog;
    private int mGraphDiagramType;
    private static Handler thisHandler;

    public CalcFerriteRange_Dialog() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that is not a DoAddRangeListener makes attachment fail with a
        // ClassCastException naming the activity, so submit and back can call the listener without
        // null checks.
        try {
            addRangeListener = (DoAddRangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DoAddRangeListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mGraphDiagramType stays 0. Submit compares it with the WRC and DeLong
        // ordinals, while back treats every non-WRC value as DeLong.
        if (getArguments() != null) {
            this.mGraphDiagramType = getArguments().getInt("GRAPH_DIAGRAM_TYPE");
        }
    }

    /**
     * The handler is static, so only the one from the latest newInstance call gets the dismissal
     * message. A dialog the framework restores without this method sends none.
     */
    public static CalcFerriteRange_Dialog newInstance(int diagramType,Handler handler) {
        calcFerriteRange_dialog = new CalcFerriteRange_Dialog();
        Bundle bundle = new Bundle();
        // The diagram type goes into the arguments, so it survives the fragment being recreated;
        // the static handler does not.
        bundle.putInt("GRAPH_DIAGRAM_TYPE", diagramType);
        calcFerriteRange_dialog.setArguments(bundle);
        thisHandler = handler;
        return calcFerriteRange_dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getActivity() == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.ferrite_range_dialog_fragment, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        rc_list = (RecyclerView) view.findViewById(R.id.rc_list);
        // The adapter is given UtilClass's shared rangeElementsList; submit later reads the bars
        // back from the adapter's elementsList.
        listAdatpter = new RangeSeekbarListAdapter(UtilClass.getInstance().rangeElementsList, getActivity());
        rc_list.setItemAnimator( new FadeInAnimator());
        rc_list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rc_list.setLayoutManager(llm);
        rc_list.setAdapter(listAdatpter);
        rc_list.setItemAnimator(new DefaultItemAnimator());


        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back calls the list builder that matches the diagram, WRC for the WRC ordinal
                // and DeLong for every other value. The listener then clears its range before the
                // dialog closes.
                if (mGraphDiagramType == UtilClass.DiagramType.DiagramWRC.ordinal()) {
                    UtilClass.getInstance().createWrcRangeList(getActivity());
                } else {
                    UtilClass.getInstance().createDelongRangeList(getActivity());
                }
                addRangeListener.clearRange();
                dismiss();

            }
        });

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(mButtonSubmitListener);

        return view;
    }

    private View.OnClickListener mButtonSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the WRC and DeLong ordinals are handled; for any other type submit does nothing
            // and the dialog stays open. Both branches pass the minimum-composition equivalents
            // first and the maximum ones second, nickel before chromium in each pair.
            if (mGraphDiagramType == UtilClass.DiagramType.DiagramWRC.ordinal()) {
                Materials minElement = getMinObject();
                Double niMin = minElement.calculateWRCNickel(minElement);
                Double crMin = minElement.calculateWRCChromium(minElement);
                Materials maxElement = getMaxObject();
                Double niMax = maxElement.calculateWRCNickel(maxElement);
                Double crMax = maxElement.calculateWRCChromium(maxElement);

                addRangeListener.rangeAdded(niMin, crMin, niMax, crMax);
                CalcFerriteRange_Dialog.this.dismiss();
            } else if (mGraphDiagramType == UtilClass.DiagramType.DiagramDeLong.ordinal()) {
                Materials minElement = getMinObject();
                Double niMin = minElement.calculateDeLongNickel(minElement);
                Double crMin = minElement.calculateDeLongChromium(minElement);
                Materials maxElement = getMaxObject();
                Double niMax = maxElement.calculateDeLongNickel(maxElement);
                Double crMax = maxElement.calculateDeLongChromium(maxElement);

                addRangeListener.rangeAdded(niMin, crMin, niMax, crMax);
                CalcFerriteRange_Dialog.this.dismiss();
            }
        }
    };

    /**
     * Builds a composition from the low end of each bar. Each bar's element name is compared
     * case-insensitively with the localized element strings. A name that matches none is skipped,
     * a repeated name overwrites the earlier value, and fields with no bar keep whatever new
     * Materials gives them. Carbon is the only name compared without trimming.
     */
    private Materials getMinObject() {
        Materials minElement = new Materials();
        for (Rangebar rangebar : listAdatpter.elementsList) {
            // A bar whose low thumb the user never set has a null seekbarLowValue, so its minValue
            // is used instead; either way the value is stored as its toString text.
            String minValue = (rangebar.seekbarLowValue == null ? rangebar.minValue : rangebar.seekbarLowValue).toString();
            if (rangebar.element.equalsIgnoreCase(getActivity().getString(R.string.carbon))) {
                minElement.CARBON = minValue;
            } else if (rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.chromium).trim())) {
                minElement.CHROMIUM = minValue;
            }
            else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.molybdenum).trim())) {
                minElement.MOLYBDENUM = minValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.nickel).trim())) {
                minElement.NICKEL = minValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.copper).trim())) {
                minElement.COPPER = minValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.niobium).trim())) {
                minElement.NIOBIUM = minValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.nitrogen).trim())) {
                minElement.NITROGEN = minValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.silicon).trim())) {
                minElement.SILICON = minValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.manganese).trim())) {
                minElement.MANGANESE = minValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.titanium).trim())) {
                minElement.TITANIUM = minValue;
            }
        }
        return minElement;
    }

    /**
     * Mirrors getMinObject for the high end. It takes seekbarHighValue, falling back to maxValue
     * when that is null, and maps it to the same ten element fields by the same name matching.
     */
    private Materials getMaxObject() {
        Materials maxElement = new Materials();
        for (Rangebar rangebar : listAdatpter.elementsList) {
            String maxValue = (rangebar.seekbarHighValue == null ? rangebar.maxValue : rangebar.seekbarHighValue).toString();
            if (rangebar.element.equalsIgnoreCase(getActivity().getString(R.string.carbon))) {
                maxElement.CARBON = maxValue;
            } else if (rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.chromium).trim())) {
                maxElement.CHROMIUM = maxValue;
            }
            else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.molybdenum).trim())) {
                maxElement.MOLYBDENUM = maxValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.nickel).trim())) {
                maxElement.NICKEL = maxValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.copper).trim())) {
                maxElement.COPPER = maxValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.niobium).trim())) {
                maxElement.NIOBIUM = maxValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.nitrogen).trim())) {
                maxElement.NITROGEN = maxValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.silicon).trim())) {
                maxElement.SILICON = maxValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.manganese).trim())) {
                maxElement.MANGANESE = maxValue;
            }else if(rangebar.element.trim().equalsIgnoreCase(getActivity().getString(R.string.titanium).trim())) {
                maxElement.TITANIUM = maxValue;
            }
        }
        return maxElement;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether from submit, back or the framework. The handler learns
        // only that the dialog closed, through a message whose what is 0, not which way it closed.
        if (thisHandler != null)
            thisHandler.sendEmptyMessage(0);
    }
}
