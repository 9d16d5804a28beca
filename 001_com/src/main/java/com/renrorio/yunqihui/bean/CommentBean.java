/*
 * Serializable record with id, content, name, score and time, all strings with plain accessors;
 * score and time are not parsed or checked here.
 */
package com.renrorio.yunqihui.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String content;
	private String name;
	private String score;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
