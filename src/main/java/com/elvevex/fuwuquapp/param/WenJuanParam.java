/*
 * Sends one user's answers to one questionnaire of one service area in ten fixed slots, options1
 * to options10, one per question in order.
 */
package com.elvevex.fuwuquapp.param;

/**
 * 问卷 answers request: one chosen option ("A".."D") per question.
 */
public class WenJuanParam {
    public String serviceareaId;
    public String quenaireId;
    public String userId;
    public String options1;
    public String options2;
    public String options3;
    public String options4;
    public String options5;
    public String options6;
    public String options7;
    public String options8;
    public String options9;
    public String options10;
}
