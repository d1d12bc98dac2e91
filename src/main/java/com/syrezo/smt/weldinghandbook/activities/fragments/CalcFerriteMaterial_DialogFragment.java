/*
 * Shows a dialog with eight alloy-element fields (carbon, silicon, manganese, chromium,
 * molybdenum, nickel, niobium, titanium), prefilled from a Materials object. On submit it stores
 * the edited composition in one of three slots of the CalcFerrite_Fragment singleton. newInstance
 * must run first, because it sets the static heading and material that onCreateView reads. The
 * caller must also supply a "CASE" integer argument, which picks the slot. Submit reads the fields
 * with getInputs and checks them with checkShaefflerinputs; only then does it write the slot and
 * dismiss. onDismiss runs the same check on all three slots to set each slot's label in the parent
 * fragment.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.models.Materials;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.text.NumberFormat;
import java.util.Locale;

public class CalcFerriteMaterial_DialogFragment extends DialogFragment {

    private final String TAG = "CalcFerriteMaterial_DF";
    NumberFormat fmt = NumberFormat.getNumberInstance(Locale.US);

    private TextView tv_header;
    private ImageView iv_back;
    private Button btn_submit;
    private LinearLayout l_carbon, l_silicon, l_chromium, l_niobium, l_nickel, l_manganese, l_molybdenum, l_titanium;
    private EditText et_carbon, et_silicon, et_chromium, et_niobium, et_nickel,et_manganese, et_molybdenum, et_titanium;

    Context ctx;
    private InputMethodManager imm;
    /**
     * These statics are shared by every instance. Each newInstance call overwrites the heading
     * and the material; submit dismisses the dialog it was pressed in.
     */
    static int materialId;
    static String heading;
    static Materials thisMaterial;

    public CalcFerriteMaterial_DialogFragment() {
    }

    /**
     * The returned fragment has no arguments, so the caller must still attach a bundle holding the
     * "CASE" integer before showing it; onCreateView reads that value without a null check.
     */
    public static CalcFerriteMaterial_DialogFragment newInstance(String head, Materials material) {
        CalcFerriteMaterial_DialogFragment schfMaterialDialogFragment = new CalcFerriteMaterial_DialogFragment();
        heading = head;
        thisMaterial = material;
        return schfMaterialDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no host activity there are no resources or system services to look up, so no view
        // is built.
        if (getActivity() == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.ferrite_material_dialog_fragment, container, false);
        // Removing the title bar has to happen before the dialog's content is set, which is why it
        // is done while the view is still being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The value picks which parent slot submit writes: 1, 2 or 3. For any other value submit
        // does nothing and the dialog stays open.
        materialId = getArguments().getInt("CASE");
        if (view != null) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            tv_header = (TextView) view.findViewById(R.id.tv_head);
            tv_header.setText(heading);

            iv_back = (ImageView) view.findViewById(R.id.iv_back);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Each element row follows the same pattern. The code finds the row layout and sets
            // its label and hint from string resources. It then prefills the field by passing the
            // material's stored string through UtilClass's localDecimalSeperatorToDouble and
            // displayLocalizedDefaultFormat. thisMaterial must be non-null by now, since all eight
            // of its element strings are read here.
            l_carbon = (LinearLayout) view.findViewById(R.id.l_carbon);
            TextView tv_label_carbon = (TextView) l_carbon.findViewById(R.id.tv_label_carbon);
            tv_label_carbon.setText(getResources().getString(R.string.carbon));
            et_carbon = (EditText) l_carbon.findViewById(R.id.tv_value_carbon);
            et_carbon.setHint(getResources().getString(R.string.carbon_percent));


            et_carbon.setText(UtilClass.getInstance()
                    .displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(thisMaterial.CARBON), false,0));


            l_silicon = (LinearLayout) view.findViewById(R.id.l_silicon);
            TextView tv_label_silicon = (TextView) l_silicon.findViewById(R.id.tv_label_silicon);
            tv_label_silicon.setText(getResources().getString(R.string.silicon));
            et_silicon = (EditText) l_silicon.findViewById(R.id.tv_value_silicon);
            et_silicon.setHint(getResources().getString(R.string.silicon_percent));


            et_silicon.setText(UtilClass.getInstance()
                    .displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(thisMaterial.SILICON), false,0));

            l_manganese = (LinearLayout) view.findViewById(R.id.l_manganese);
            TextView tv_label_manganese = (TextView) l_manganese.findViewById(R.id.tv_label_manganese);
            tv_label_manganese.setText(getResources().getString(R.string.manganese));
            et_manganese = (EditText) l_manganese.findViewById(R.id.tv_value_manganese);
            et_manganese.setHint(getResources().getString(R.string.manganese_percent));

            et_manganese.setText(UtilClass.getInstance()
                    .displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(thisMaterial.MANGANESE), false,0));


            l_chromium = (LinearLayout) view.findViewById(R.id.l_chromium);
            TextView tv_label_chromium = (TextView) l_chromium.findViewById(R.id.tv_label_chromium);
            tv_label_chromium.setText(getResources().getString(R.string.chromium));
            et_chromium = (EditText) l_chromium.findViewById(R.id.tv_value_chromium);
            et_chromium.setHint(getResources().getString(R.string.chromium_percent));

            et_chromium.setText(UtilClass.getInstance()
                    .displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(thisMaterial.CHROMIUM), false,0));


            l_molybdenum = (LinearLayout) view.findViewById(R.id.l_molybdenum);
            TextView tv_label_molybdenum = (TextView) l_molybdenum.findViewById(R.id.tv_label_molybdenum);
            tv_label_molybdenum.setText(getResources().getString(R.string.molybdenum));
            et_molybdenum = (EditText) l_molybdenum.findViewById(R.id.tv_value_molybdenum);
            et_molybdenum.setHint(getResources().getString(R.string.molybdenum_percent));

            et_molybdenum.setText(UtilClass.getInstance()
                    .displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(thisMaterial.MOLYBDENUM), false,0));


            l_nickel = (LinearLayout) view.findViewById(R.id.l_nickel);
            TextView tv_label_nickel = (TextView) l_nickel.findViewById(R.id.tv_label_nickel);
            tv_label_nickel.setText(getResources().getString(R.string.nickel));
            et_nickel = (EditText) l_nickel.findViewById(R.id.tv_value_nickel);
            et_nickel.setHint(getResources().getString(R.string.nickel_percent));

            et_nickel.setText(UtilClass.getInstance()
                    .displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(thisMaterial.NICKEL), false,0));


            l_niobium = (LinearLayout) view.findViewById(R.id.l_niobium);
            TextView tv_label_niobium = (TextView) l_niobium.findViewById(R.id.tv_label_niobium);
            tv_label_niobium.setText(getResources().getString(R.string.niobium));
            et_niobium = (EditText) l_niobium.findViewById(R.id.tv_value_niobium);
            et_niobium.setHint(getResources().getString(R.string.niobium_percent));

            et_niobium.setText(UtilClass.getInstance()
                    .displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(thisMaterial.NIOBIUM), false,0));


            l_titanium = (LinearLayout) view.findViewById(R.id.l_titanium);
            TextView tv_label_titanium = (TextView) l_titanium.findViewById(R.id.tv_label_titanium);
            tv_label_titanium.setText(getResources().getString(R.string.titanium));

            et_titanium = (EditText) l_titanium.findViewById(R.id.tv_value_titanium);
            et_titanium.setHint(getResources().getString(R.string.titanium_percent));

            et_titanium.setText(UtilClass.getInstance()
                    .displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(thisMaterial.TITANIUM), false,0));

            btn_submit = (Button) view.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden before any check or dismissal, whether or not the
                    // input passes.
                    UtilClass.getInstance().hideSoftKeyboard(getView());
                    // Each case builds a fresh Materials from the fields and replaces the parent's
                    // slot and closes only when the check passes. If the check fails, the slot
                    // keeps its old value and the dialog stays open with the error showing.
                    switch (materialId) {
                        case 1:
                            Materials material1 = getInputs();
                            if (checkShaefflerinputs(material1)) {
                                CalcFerrite_Fragment.getInstance().schMaterial1 = material1;
                                dismiss();
                            }
                            break;
                        case 2:
                            Materials material2 = getInputs();
                            if (checkShaefflerinputs(material2)) {
                                CalcFerrite_Fragment.getInstance().schMaterial2 = material2;
                                dismiss();
                            }
                            break;

                        case 3:
                            Materials material3 = getInputs();
                            if (checkShaefflerinputs(material3)) {
                                CalcFerrite_Fragment.getInstance().schMaterial3 = material3;
                                dismiss();
                            }
                            break;
                    }
                }
            });

        }
        return view;
    }

    private EditText getLayout(View view, int id, String head, String subhead, String value) {
        LinearLayout layout = (LinearLayout) view.findViewById(id);
        TextView textView = (TextView) layout.findViewById(R.id.tv_label_one);
        textView.setText(head);
        EditText editText = (EditText) layout.findViewById(R.id.tv_value_one);
        editText.setHint(subhead);
        editText.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(value), true, 3));
        return editText;
    }

    /**
     * Every value is trimmed, so a field holding only spaces comes back as an empty string and
     * fails the check. The strings are not parsed, so non-numeric text is kept as typed.
     */
    private Materials getInputs() {
        Materials material = new Materials();
        material.CARBON = et_carbon.getText().toString().trim();
        material.SILICON = et_silicon.getText().toString().trim();
        material.MANGANESE = et_manganese.getText().toString().trim();
        material.CHROMIUM = et_chromium.getText().toString().trim();
        material.MOLYBDENUM = et_molybdenum.getText().toString().trim();
        material.NICKEL = et_nickel.getText().toString().trim();
        material.NIOBIUM = et_niobium.getText().toString().trim();
        material.TITANIUM = et_titanium.getText().toString().trim();
        return material;
    }

    /**
     * Checks only that each of the eight strings is non-empty after trimming, in the fixed order
     * carbon, silicon, manganese, chromium, molybdenum, nickel, niobium, titanium, and marks just
     * the first empty one. For example, carbon "0.08" with silicon "" puts focus and the
     * required-field error on the silicon field and returns false without looking at the rest.
     * Values are never checked as numbers.
     */
    private boolean checkShaefflerinputs(Materials material) {
        if (material.CARBON.trim().length() > 0) {
            if (material.SILICON.trim().length() > 0) {
                if (material.MANGANESE.trim().length() > 0) {
                    if (material.CHROMIUM.trim().length() > 0) {
                        if (material.MOLYBDENUM.trim().length() > 0) {
                            if (material.NICKEL.trim().length() > 0) {
                                if (material.NIOBIUM.trim().length() > 0) {
                                    if (material.TITANIUM.trim().length() > 0) {
                                        return true;
                                    } else {
                                        et_titanium.requestFocus();
                                        et_titanium.setError(getString(R.string.alert_field));
                                    }
                                } else {
                                    et_niobium.requestFocus();
                                    et_niobium.setError(getString(R.string.alert_field));
                                }
                            } else {
                                et_nickel.requestFocus();
                                et_nickel.setError(getString(R.string.alert_field));
                            }
                        } else {
                            et_molybdenum.requestFocus();
                            et_molybdenum.setError(getString(R.string.alert_field));
                        }
                    } else {
                        et_chromium.requestFocus();
                        et_chromium.setError(getString(R.string.alert_field));
                    }
                } else {
                    et_manganese.requestFocus();
                    et_manganese.setError(getString(R.string.alert_field));
                }
            } else {
                et_silicon.requestFocus();
                et_silicon.setError(getString(R.string.alert_field));
            }
        } else {
            et_carbon.requestFocus();
            et_carbon.setError(getString(R.string.alert_field));
        }
        // Reached by every branch that found an empty field, after that field has been focused and
        // marked.
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dialog torn down with its activity, as on rotation, is told after it has left it, and
        // has no labels to refresh.
        if (!isAdded())
            return;
        // Refresh the selection labels of the parent fragment for all three materials
        if(checkShaefflerinputs(CalcFerrite_Fragment.getInstance().schMaterial1)) {
            // A slot that passes the same eight-field check is shown as complete; otherwise the
            // label reads the select text with an arrow. When a slot fails, the check's focus and
            // error side effects land on this closing dialog's own fields, not on the parent's.
            CalcFerrite_Fragment.getInstance().tv_selectShMat1.setText(getResources().getString(R.string.comlpete));
        }else{
            CalcFerrite_Fragment.getInstance().tv_selectShMat1.setText(getResources().getString(R.string.select)+" >");
        }
        if(checkShaefflerinputs(CalcFerrite_Fragment.getInstance().schMaterial2)) {
            CalcFerrite_Fragment.getInstance().tv_selectShMat2.setText(getResources().getString(R.string.comlpete));
        }else{
            CalcFerrite_Fragment.getInstance().tv_selectShMat2.setText(getResources().getString(R.string.select)+" >");
        }
        if(checkShaefflerinputs(CalcFerrite_Fragment.getInstance().schMaterial3)) {
            CalcFerrite_Fragment.getInstance().tv_selectShMat3.setText(getResources().getString(R.string.comlpete));
        }else{
            CalcFerrite_Fragment.getInstance().tv_selectShMat3.setText(getResources().getString(R.string.select)+" >");
        }
    }
}
