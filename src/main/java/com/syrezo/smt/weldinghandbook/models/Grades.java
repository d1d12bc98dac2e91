/*
 * Plain public string fields pairing two base materials with three grade options, each with an AWS
 * counterpart, plus a comment.
 */
package com.syrezo.smt.weldinghandbook.models;

public class Grades {
    public String BaseMaterial1;
    public String BaseMaterial2;

    public String FirstChoice;
    public String FirstChoiceAWS;
    public String AltGrade;
    public String AltGradeAWS;
    public String OverMatching;
    public String OverMatchingAWS;
    public String Comment;

}
