/*
 * Plain holder for one answer choice of a game: its id, text, how many times it was answered, an
 * array of answerer strings and its creation time.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;
import java.util.Date;

public class GameOption extends WayInServiceObject implements Serializable {
    private String optionId;
    private String text;
    /**
     * answeredCount is just stored here. Nothing in this class updates it when responses are
     * created.
     */
    private int answeredCount;
    private String[] highlightedAnswerers;
    private Date creationTime;
	
	public int getAnsweredCount() {
		return answeredCount;
	}
	public void setAnsweredCount(int answeredCount) {
		this.answeredCount = answeredCount;
	}
	public String[] getHighlightedAnswerers() {
		return highlightedAnswerers;
	}
	public void setHighlightedAnswerers(String[] highlightedAnswerers) {
		this.highlightedAnswerers = highlightedAnswerers;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getOptionId() {
		return optionId;
	}
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	public Date getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}
}
