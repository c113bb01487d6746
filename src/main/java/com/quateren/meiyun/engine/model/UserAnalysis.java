/*
 * xUtils database entity for the user_data table. Each field is mapped to a column of the same
 * name. It stores per-user values such as pattern, cycle, temperature, test paper, age, place and
 * click records. Some fields are declared below the accessors, but declaration order does not
 * change the mapping. Unlike TaskAlarm's id, this id has no NoAutoIncrement annotation.
 */
package com.quateren.meiyun.engine.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "user_data")
public class UserAnalysis {
    @Id(column = "id")
    private long id;
    @Column(column = "u_id")
    private long u_id;
    @Column(column = "pattern")
    private int pattern;

    @Column(column = "cycle")
    private int cycle;

    /**
     * Starts at 2 rather than 0, so a new row stores 2 unless the caller sets it.
     */
    @Column(column = "temperature")
    private int temperature = 2;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getU_id() {
        return u_id;
    }

    public void setU_id(long u_id) {
        this.u_id = u_id;
    }

    /**
     * Starts at 2, like temperature, while the other int columns start at 0.
     */
    @Column(column = "test_paper")
    private int test_paper = 2;


    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTest_paper() {
        return test_paper;
    }

    public void setTest_paper(int test_paper) {
        this.test_paper = test_paper;
    }

    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getUser_place() {
        return user_place;
    }

    public void setUser_place(String user_place) {
        this.user_place = user_place;
    }

    public int getHave_sex() {
        return have_sex;
    }

    public void setHave_sex(int have_sex) {
        this.have_sex = have_sex;
    }

    public String getClick_article() {
        return click_article;
    }

    public void setClick_article(String click_article) {
        this.click_article = click_article;
    }

    public String getClick_goods() {
        return click_goods;
    }

    public void setClick_goods(String click_goods) {
        this.click_goods = click_goods;
    }

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    @Column(column = "user_age")
    private String user_age;

    @Column(column = "user_place")
    private String user_place;

    /**
     * Stored as an int, while the two click columns and record_date are strings.
     */
    @Column(column = "have_sex")
    private int have_sex;

    @Column(column = "click_article")
    private String click_article;

    @Column(column = "click_goods")
    private String click_goods;

    @Column(column = "record_date")
    private String record_date;


    /**
     * Includes u_id but leaves out the id key.
     */
    @Override
    public String toString() {
        return "UserAnalysis{" +
                "u_id=" + u_id +
                ", pattern=" + pattern +
                ", cycle=" + cycle +
                ", temperature=" + temperature +
                ", test_paper=" + test_paper +
                ", user_age='" + user_age + '\'' +
                ", user_place='" + user_place + '\'' +
                ", have_sex=" + have_sex +
                ", click_article=" + click_article +
                ", click_goods=" + click_goods +
                ", record_date='" + record_date + '\'' +
                '}';
    }
}
