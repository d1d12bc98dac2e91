/*
 * Plain public strings for grade, material group, welding method, shielding gases and comment.
 */
package com.syrezo.smt.weldinghandbook.models;

public class Shields {
    public String SyrezoGrade;
    public String MaterialGroup;
    public String WeldingMethod;
    public String ShieldingGas;
    public String AltShieldingGas;
    public String Comment;
}
