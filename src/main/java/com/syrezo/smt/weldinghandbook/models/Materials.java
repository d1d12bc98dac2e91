/*
 * Holds ten element percentages as text and turns them into nickel and chromium equivalents using
 * three sets of weights. Each calculate method converts the fields it needs with
 * UtilClass.getInstance().localDecimalSeperatorToDouble and sums them with fixed factors. The
 * methods read the fields of their argument, not of the receiver, so a.calculateWRCNickel(b) uses
 * b's values.
 */
package com.syrezo.smt.weldinghandbook.models;

import com.syrezo.smt.weldinghandbook.utils.UtilClass;

public class Materials {
    /**
     * All ten parameters are Strings, so keep the order carbon, chromium, molybdenum, nickel,
     * copper, niobium, nitrogen, silicon, manganese, titanium. A swap still compiles.
     */
    public Materials(String carbon, String chromium, String molybdenum, String nickel, String copper, String niobium, String nitrogen, String silicon, String mangan, String titanium) {
        this.CARBON = carbon;
        this.CHROMIUM = chromium;
        this.MOLYBDENUM = molybdenum;
        this.NICKEL = nickel;
        this.COPPER = copper;
        this.NIOBIUM = niobium;
        this.NITROGEN = nitrogen;
        this.SILICON = silicon;
        this.MANGANESE = mangan;
        this.TITANIUM = titanium;
    }

    public Materials(){}

    /**
     * With the no-argument constructor, every value stays an empty string until it is assigned.
     */
    public String CARBON = "";
    public String CHROMIUM = "";
    public String MOLYBDENUM = "";
    public String NICKEL = "";
    public String COPPER = "";
    public String NIOBIUM= "";
    public String NITROGEN = "";
    public String SILICON = "";
    public String MANGANESE = "";
    public String TITANIUM = "";




    @Override
    public String toString() {
        return "CARBON: " + CARBON + " CHROMIUM: " + CHROMIUM + " MOLYBDENUM: " + MOLYBDENUM +
                "NICKEL: " + NICKEL + " COPPER: " + COPPER + " NIOBIUM: " + NIOBIUM +
                "NITROGEN: " + NITROGEN + " SILICON: " + SILICON + " MANGANESE: " + MANGANESE +
                "TITANIUM: " + TITANIUM;
    }

    /* Nickel equivalent = Ni + 35*(C) + 20*(N) + 0.25*(Cu) */
    public Double calculateWRCNickel(Materials materials){
        // Example with Ni 10, C 0.02, N 0.1 and Cu 0.5: 10 + 0.7 + 2 + 0.125 = 12.825.
        return ((UtilClass.getInstance().localDecimalSeperatorToDouble(materials.NICKEL)) + (35 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.CARBON)) +
                (20 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.NITROGEN)) + (0.25 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.COPPER)));
    }

    /* Chromium equivalent = Cr + Mo + 0.7*(Nb) */
    public Double calculateWRCChromium(Materials materials){
        // Example with Cr 18, Mo 2.5 and Nb 0.1: 18 + 2.5 + 0.07 = 20.57.
        return ((UtilClass.getInstance().localDecimalSeperatorToDouble(materials.CHROMIUM)) + (UtilClass.getInstance().localDecimalSeperatorToDouble(materials.MOLYBDENUM))
                + (0.7 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.NIOBIUM)));
    }

    /* Nickel equivalent = Ni + 30*(C) + 30*(N) + 0.5* (Mn) */
    public Double calculateDeLongNickel(Materials materials){
        // With the same sample and Mn 1.5: 10 + 0.6 + 3 + 0.75 = 14.35. Nitrogen weighs 30 here,
        // against 20 in the WRC form.
        return ((UtilClass.getInstance().localDecimalSeperatorToDouble(materials.NICKEL)) + (30 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.CARBON)) +
                (30 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.NITROGEN)) + (0.5 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.MANGANESE)));
    }

    /* Chromium equivalent = Cr + Mo + 1.5*(Si) + 0.5 x (Nb)  */
    public Double calculateDeLongChromium(Materials materials){
        // With Si 0.5 added: 18 + 2.5 + 0.75 + 0.05 = 21.3.
        return ((UtilClass.getInstance().localDecimalSeperatorToDouble(materials.CHROMIUM)) + (UtilClass.getInstance().localDecimalSeperatorToDouble(materials.MOLYBDENUM))
                + (1.5 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.SILICON)) + (0.5 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.NIOBIUM)));
    }

    /* Nickel equivalent = Ni + 30*(C) + 0.5*(Mn)  */
    public Double calculateSchaefflerNickel(Materials materials){
        // Leaves out nitrogen from the DeLong form, giving 10 + 0.6 + 0.75 = 11.35.
        return ((UtilClass.getInstance().localDecimalSeperatorToDouble(materials.NICKEL)) + (30 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.CARBON)) +
                (0.5 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.MANGANESE)));
    }

    /* Chromium equivalent = Cr + Mo + 1.5*(Si) + 0.5 x (Nb) + 2*(Ti) */
    public Double calculateSchaefflerChromium(Materials materials){
        // Adds titanium to the DeLong form. With Ti 0.2: 21.3 + 0.4 = 21.7.
        return ((UtilClass.getInstance().localDecimalSeperatorToDouble(materials.CHROMIUM)) + (UtilClass.getInstance().localDecimalSeperatorToDouble(materials.MOLYBDENUM))
                + (1.5 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.SILICON)) + (0.5 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.NIOBIUM))
                + (2 * UtilClass.getInstance().localDecimalSeperatorToDouble(materials.TITANIUM)));
    }
}
