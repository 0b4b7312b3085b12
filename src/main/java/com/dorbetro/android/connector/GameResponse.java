/*
 * Models one answer to a game, and the calls that list answers and submit them. get pages through
 * the responses for a game id. create posts this object, such as one built by
 * Game.createAnswerResponse with the game and a single option, using mimeType as the content type.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;
import java.util.Date;

public class GameResponse extends WayInServiceObject implements Serializable {
    /**
     * Public so callers can reuse it. Inside this class it is the content type sent by create.
     */
    public final static String mimeType = "application/vnd.wayin-response-v1+json";

    private String responseId;
    private Date creationDate;
    private Date modificationDate;
    private Game game;
    private User user;
    private GameOption[] options;

    // Class Functions
    public static ServiceTask get(final String gameId,
                                  final int offset,
                                  final int limit,
                                  final ServiceTaskListener listener) {

    	ServiceTask t = new ServiceTask() {
    		@Override
    		protected void runServiceInBackground() throws ServiceException {
    			setListener(listener);
    			// gameId, offset and limit go into the query as given, and the result decodes as a
    			// GameResponse array.
    			setResult(serviceGet(getServiceURL("/1.1/responses/?game_id=" + gameId + "&offset=" + offset + "&limit=" + limit), GameResponse[].class));
    		}
    	};
    	return (ServiceTask) t.execute();
    }
    
    public ServiceTask create(final ServiceTaskListener listener) {
    	ServiceTask t = new ServiceTask() {
			@Override
			protected void runServiceInBackground() throws ServiceException {
				setListener(listener);
				// Posts to the collection path, which ends in a slash. The decoded GameResponse is
				// a new object, and fields of this instance such as responseId are not filled in
				// here.
				setResult(servicePost(getServiceURL("/1.1/responses/"), GameResponse.class, GameResponse.this, mimeType));
			}
		};
		return (ServiceTask) t.execute();
    }
    
    // Accessors
    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public GameOption[] getOptions() {
        return options;
    }

    public void setOptions(GameOption[] options) {
        this.options = options;
    }
}
