/*
 * Holds one entry of a ranking board, filled from JSON, and fetches a board's entries
 * asynchronously. getRankings starts a ServiceTask whose background step GETs the rankings
 * endpoint for the given board and stores the parsed Ranking array as the task's result for the
 * listener.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;
import java.util.Date;

public class Ranking extends WayInServiceObject implements Serializable {

	/**
	 * Board keys are sent as the board query value; for example BOARD_BEST_PLAYERS gives
	 * /1.1/rankings/?board=correct_count.
	 */
	public static final String BOARD_TOP_PLAYERS = "response_count";
	public static final String BOARD_BEST_PLAYERS = "correct_count";
	public static final String BOARD_MOST_POPULAR = "responses_by_creator";
	
	
	private Date updateTime;
	private String board;
	private Integer position;
	private Integer value;
	private User participant;
	
	public static ServiceTask getRankings(final String board, final ServiceTaskListener listener) {

		ServiceTask t = new ServiceTask(){
			@Override
			protected void runServiceInBackground() throws ServiceException {
				// The listener is attached inside the background step, before onPostExecute reads
				// it to report completion.
				this.setListener(listener);
				setResult(WayInServiceObject.serviceGet(WayInServiceObject.getServiceURL("/1.1/rankings/?board="+board), Ranking[].class));
			}			
		};
		return (ServiceTask) t.execute();
		
	}
	
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getBoard() {
		return board;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public User getParticipant() {
		return participant;
	}

	public void setParticipant(User participant) {
		this.participant = participant;
	}
	
	
}
