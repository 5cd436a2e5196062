/*
 * Holds a questionnaire's id and name plus a list of QList questions, each with a selection
 * marker, a sequence value and four option texts. Every member is a plain stored value with no
 * logic.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

public class Questionnaire {
	private String quenaireId;
	private String quenaireName;
	/**
	 * Returned by reference from getList, so callers that modify the list change this
	 * questionnaire's contents.
	 */
	private List<QList> list;
	
	public String getQuenaireId() {
		return quenaireId;
	}

	public void setQuenaireId(String quenaireId) {
		this.quenaireId = quenaireId;
	}

	public String getQuenaireName() {
		return quenaireName;
	}

	public void setQuenaireName(String quenaireName) {
		this.quenaireName = quenaireName;
	}

	public List<QList> getList() {
		return list;
	}

	public void setList(List<QList> list) {
		this.list = list;
	}

	/**
	 * QList is a non-static inner class. Creating one in code needs an enclosing Questionnaire
	 * instance, written outer.new QList().
	 */
	public class QList{
		// 是否选中
		private String ischeck;
		
		private String question;
		private String question_xuhao;
		/**
		 * The four option texts sit in separate fields. Each setter takes a lowercase parameter
		 * and assigns it to the matching uppercase field.
		 */
		private String A,B,C,D;
		
		public String getIscheck() {
			return ischeck;
		}
		public void setIscheck(String ischeck) {
			this.ischeck = ischeck;
		}
		public String getQuestion() {
			return question;
		}
		public void setQuestion(String question) {
			this.question = question;
		}
		public String getQuestion_xuhao() {
			return question_xuhao;
		}
		public void setQuestion_xuhao(String question_xuhao) {
			this.question_xuhao = question_xuhao;
		}
		public String getA() {
			return A;
		}
		public void setA(String a) {
			A = a;
		}
		public String getB() {
			return B;
		}
		public void setB(String b) {
			B = b;
		}
		public String getC() {
			return C;
		}
		public void setC(String c) {
			C = c;
		}
		public String getD() {
			return D;
		}
		public void setD(String d) {
			D = d;
		}
		
		
	}
}
