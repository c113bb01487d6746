/*
 * Holds one evaluation outcome built from a loosely typed map. The constructor pulls each field by
 * its key and casts it, after which the object is a plain mutable bean whose toString prints every
 * field. The map must hold Strings for the text keys and for index, and an ArrayList of Strings
 * under "solutionsMethod".
 */
package com.quateren.meiyun.engine.model;

import java.util.ArrayList;
import java.util.Map;

public class EvaluationResults {
    private String menstruationRegulate;
    private String physicalImprove;
    private String healthForPregnant;
    private String description;
    private String dysgenic;
    private String name;
    private int index;
    private ArrayList<String> solutionsMethods;

    /**
     * Every lookup is a direct cast, so a value of the wrong type throws ClassCastException here,
     * and a missing text key leaves its field null.
     */
    public EvaluationResults(Map<String, ?> testResults){
        this.menstruationRegulate = (String)testResults.get("menstruationRegulate");
        this.physicalImprove = (String)testResults.get("physicalImprove");
        this.healthForPregnant = (String)testResults.get("healthForPregnant");
        this.description =(String)testResults.get("description");
        this.dysgenic = (String)testResults.get("dysgenic");
        this.name = (String)testResults.get("name");
        // index arrives as text and is parsed, so "3" yields 3; a missing key or non-numeric text
        // makes Integer.valueOf throw NumberFormatException and no object is built.
        this.index = Integer.valueOf((String)testResults.get("index"));
        // The key read here is "solutionsMethod", singular; the cast is unchecked, so element
        // types are only tested when items are later read as Strings.
        this.solutionsMethods = (ArrayList<String>)testResults.get("solutionsMethod");
    }

    public String getMenstruationRegulate() {
        return menstruationRegulate;
    }

    public void setMenstruationRegulate(String menstruationRegulate) {
        this.menstruationRegulate = menstruationRegulate;
    }

    public String getPhysicalImprove() {
        return physicalImprove;
    }

    public void setPhysicalImprove(String physicalImprove) {
        this.physicalImprove = physicalImprove;
    }

    public String getHealthForPregnant() {
        return healthForPregnant;
    }

    public void setHealthForPregnant(String healthForPregnant) {
        this.healthForPregnant = healthForPregnant;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDysgenic() {
        return dysgenic;
    }

    public void setDysgenic(String dysgenic) {
        this.dysgenic = dysgenic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public ArrayList<String> getSolutionsMethods() {
        return solutionsMethods;
    }

    public void setSolutionsMethods(ArrayList<String> solutionsMethods) {
        this.solutionsMethods = solutionsMethods;
    }

    @Override
    public String toString() {
        return "EvaluationResults{" +
                "menstruationRegulate='" + menstruationRegulate + '\'' +
                ", physicalImprove='" + physicalImprove + '\'' +
                ", healthForPregnant='" + healthForPregnant + '\'' +
                ", description='" + description + '\'' +
                ", dysgenic='" + dysgenic + '\'' +
                ", name='" + name + '\'' +
                ", index=" + index +
                ", solutionsMethods=" + solutionsMethods +
                '}';
    }
}
