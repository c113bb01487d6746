/*
 * Mutable holder filled field by field through setters. Nothing parses it here, and every field
 * reads 0 or null until it is set.
 */
package com.quateren.meiyun.engine.model;

/**
 * 首页的用户调研入口。
 */
public class Survey {
    /**
     * surveyId is an int, while the three text fields are a name and two addresses, kept as given.
     */
    private int surveyId;
    private String surveyName;
    private String surveyUrl;
    private String iconUrl;

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public void setSurveyUrl(String surveyUrl) {
        this.surveyUrl = surveyUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
