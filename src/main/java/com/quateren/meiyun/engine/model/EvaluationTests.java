/*
 * Wraps one question read from a map, keeping its three values as they are with no copying or
 * validation.
 */
package com.quateren.meiyun.engine.model;

import java.util.List;
import java.util.Map;

/**
 * 体质测试的一道题，来自 PhysiqueHealth.plist 的 EvaluationTests 数组：
 * question 题目，explain 右侧的解释，answers 选项文字数组。缺少的键得到 null。
 */
public class EvaluationTests {
    private String question;
    private String explain;
    private List<String> answers;

    /**
     * The casts are unchecked. A non-String value under question or explain throws
     * ClassCastException here. For answers, a list with non-String elements passes this cast and
     * fails only later, when an element is read as String.
     */
    public EvaluationTests(Map<String, ?> test) {
        this.question = (String) test.get("question");
        this.explain = (String) test.get("explain");
        this.answers = (List<String>) test.get("answers");
    }

    public String getQuestion() {
        return question;
    }

    public String getExplain() {
        return explain;
    }

    public List<String> getAnswers() {
        return answers;
    }

    @Override
    public String toString() {
        return "EvaluationTests{" +
                "question='" + question + '\'' +
                ", explain='" + explain + '\'' +
                ", answers=" + answers +
                '}';
    }
}
