/*
 * Models a game and wraps the service calls that read and change games. Static methods fetch a
 * list of games or one game by id. Instance methods create, update, delete or flag the game they
 * are called on, and create and update send the object itself as the request body. Each call
 * builds an anonymous ServiceTask whose runServiceInBackground sets the listener, sends the
 * request and stores the decoded result, and the method returns the executed task.
 * createAnswerResponse links a game to GameResponse by packaging one chosen option so it can be
 * posted.
 */
package com.dorbetro.android.connector;

import android.net.Uri;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Game extends WayInServiceObject implements Serializable {

    private String gameId;
    private Date creationTime;
    private String startTime;
    private String endTime;
    private String userId;
    private User user;
    private String text;
    private String type;
    private FeaturedMediaWrapper media;

    private String correctGameOptionId;
    private int numFlags;
    private int numComments;
    private String myAnswerOptionId;
    private String gameStatus;

    private Media featuredMedia;
    private GameOption[] options;
    /**
     * Both limits start at 1 in the constructor. Nothing in this class checks that the minimum is
     * at most the maximum, or that either fits the number of options.
     */
    private int minResponseOptions;
    private int maxResponseOptions;

    // Class Functions
    public static ServiceTask getSuggested(final int searchFlag,
                                           final String userID,
                                           final int offset,
                                           final int limit,
                                           final String rtoken,
                                           final ServiceTaskListener listener) {

    	ServiceTask t = new ServiceTask() {
    		@Override
    		protected void runServiceInBackground() throws ServiceException {
    			// The URL is assembled inside the background step, so it is built when the task
    			// runs, not when getSuggested is called.
    			String serviceURL;
    			setListener(listener);
                // searchFlag picks the listing: 0 filters by follower_id=userID, 1 sorts by
                // popularity, 2 asks for live events, 3 sorts by recommendation, and any other
                // value takes the same recommendation query as 3. Every branch adds offset, limit,
                // rtoken and the two OPEN status filters, and userID is used only by flag 0.
                // Example: flag 1, offset 20 and limit 10 give
                // /1.1/games/?offset=20&limit=10&sort=popular&rtoken=... followed by the status
                // filters.
                if (searchFlag == 0) {
                    serviceURL = getServiceURL("/1.1/games/?offset=" + offset + "&limit=" + limit + "&follower_id=" + userID + "&rtoken=" + rtoken + "&status=OPEN&user_status=OPEN");
                }
                else if (searchFlag == 1) {
                    serviceURL = getServiceURL("/1.1/games/?offset=" + offset + "&limit=" + limit + "&sort=popular&rtoken=" + rtoken + "&status=OPEN&user_status=OPEN");
                }
                else if (searchFlag == 2) {
                    serviceURL = getServiceURL("/1.1/games/?offset=" + offset + "&limit=" + limit + "&live_event=true&rtoken=" + rtoken + "&status=OPEN&user_status=OPEN");
                }
                else if (searchFlag == 3) {
                    serviceURL = getServiceURL("/1.1/games/?offset=" + offset + "&limit=" + limit + "&sort=recommendation&rtoken=" + rtoken + "&status=OPEN&user_status=OPEN");
                }
                else {
                    serviceURL = getServiceURL("/1.1/games/?offset=" + offset + "&limit=" + limit + "&sort=recommendation&rtoken=" + rtoken + "&status=OPEN&user_status=OPEN");
                }

    			// A listing decodes as Game[], so the task result is an array, not a single Game.
    			setResult(serviceGet(serviceURL, Game[].class));
    		}
    	};
    	// The task is started here and the return of execute() is cast back to ServiceTask, so the
    	// caller gets a handle on the running task.
    	return (ServiceTask) t.execute();
    }

    public static ServiceTask getGame(final String gameId, final ServiceTaskListener listener) {

        ServiceTask t = new ServiceTask() {
            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener(listener);
                // gameId is put into the path exactly as given, and the result decodes as a single
                // Game.
                setResult(serviceGet(getServiceURL("/1.1/games/" + gameId), Game.class));
            }
        };
        return (ServiceTask) t.execute();
    }

    public static ServiceTask getUserCreated(final int offset,
                                           final int limit,
                                           final String userID,
                                           final ServiceTaskListener listener) {
        ServiceTask t = new ServiceTask() {
            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener(listener);
                // Filters by creator through user_id and, unlike getSuggested, sends no status or
                // rtoken parameters.
                setResult(serviceGet(getServiceURL("/1.1/games/?offset=" + offset + "&limit=" + limit + "&user_id=" + userID), Game[].class));
            }
        };
        return (ServiceTask) t.execute();
    }

    public static ServiceTask getForEvent(final int offset,
                                          final int limit,
                                          final String eventId,
                                          final ServiceTaskListener listener) {
        ServiceTask t = new ServiceTask() {
            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener(listener);
                // Same paging as getUserCreated, filtered by event_id and with no status filters.
                setResult(serviceGet(getServiceURL("/1.1/games/?offset=" + offset + "&limit=" + limit + "&event_id=" + eventId), Game[].class));
            }
        };
        return (ServiceTask) t.execute();
    }

    public ServiceTask create(final ServiceTaskListener listener) {

        ServiceTask t = new ServiceTask() {
            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener(listener);
                // Posts this whole object to the collection path. The decoded Game becomes the
                // task result as a separate object, and this instance, including its gameId, is
                // not filled in by this method.
                setResult(servicePost(getServiceURL("/1.1/games"), Game.class, Game.this, "application/vnd.wayin-game-v1+json"));
            }
        };
        return (ServiceTask) t.execute();
    }

    public ServiceTask update(final ServiceTaskListener listener) {

        ServiceTask t = new ServiceTask() {
            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener(listener);
                // Posts to the game's own path, so gameId must be set. It is read when the task
                // runs, so changing it between this call and the run changes the target.
                setResult(servicePost(getServiceURL("/1.1/games/" + Game.this.getGameId()), Game.class, Game.this, "application/vnd.wayin-game-v1+json"));
            }
        };
        return (ServiceTask) t.execute();
    }

    public ServiceTask delete(final ServiceTaskListener listener) {

        ServiceTask t = new ServiceTask() {
            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener(listener);

                // gameId is read when the task runs, as in update, and the task result is whatever
                // serviceDelete returns.
                setResult(serviceDelete(getServiceURL("/1.1/games/" + Game.this.getGameId())));
            }
        };
        return (ServiceTask) t.execute();
    }

    public static ServiceTask search(final String query, final ServiceTaskListener listener) {
        ServiceTask t = new ServiceTask() {
            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener(listener);
                // query is encoded, so spaces or '&' in it stay part of the phrase.
                setResult(serviceGet(getServiceURL("/1.1/games?q=" + Uri.encode(query)), Game[].class));
            }
        };
        return (ServiceTask) t.execute();
    }

    public ServiceTask flag(final ServiceTaskListener listener) {
        // The flag target is a one-entry map under "key". For example, gameId "g42" gives
        // "Game/g42", and a null gameId becomes "Game/null" through string concatenation.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("key", "Game/" + getGameId());
        Flag f = new Flag();
        f.setTarget(map);

        // The Flag's own post task is returned, so the listener hears about the flag request, not
        // about this game.
        return f.post(listener);
    }

    /**
     * A new game allows exactly one option per response until the limits are changed.
     */
    public Game() {
        setMinResponseOptions(1);
        setMaxResponseOptions(1);
    }

    public FeaturedMediaWrapper getMedia() {
        return media;
    }

    public void setMedia(FeaturedMediaWrapper media) {
        this.media = media;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Media getFeaturedMedia() {
        return featuredMedia;
    }

    public void setFeaturedMedia(Media featuredMedia) {
        this.featuredMedia = featuredMedia;
    }

    public GameOption[] getOptions() {
        return options;
    }

    public void setOptions(GameOption[] options) {
        this.options = options;
    }

    public int getMinResponseOptions() {
        return minResponseOptions;
    }

    public void setMinResponseOptions(int minResponseOptions) {
        this.minResponseOptions = minResponseOptions;
    }

    public int getMaxResponseOptions() {
        return maxResponseOptions;
    }

    public void setMaxResponseOptions(int maxResponseOptions) {
        this.maxResponseOptions = maxResponseOptions;
    }

    public int getNumFlags() {
        return numFlags;
    }

    public void setNumFlags(int numFlags) {
        this.numFlags = numFlags;
    }

    public int getNumComments() {
        return numComments;
    }

    public void setNumComments(int numComments) {
        this.numComments = numComments;
    }

    public String getCorrectGameOptionId() {
        return correctGameOptionId;
    }

    public void setCorrectGameOptionId(String correctGameOptionId) {
        this.correctGameOptionId = correctGameOptionId;
    }

    public String getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(String gameStatus) {
        this.gameStatus = gameStatus;
    }

    public String getMyAnswerOptionId() {
        return myAnswerOptionId;
    }

    public void setMyAnswerOptionId(String myAnswerOptionId) {
        this.myAnswerOptionId = myAnswerOptionId;
    }

    @JsonIgnore
    public GameResponse createAnswerResponse(int answerIndex) {

        // answerIndex must lie between 0 and options.length - 1, and options must already be set,
        // or the array access throws. Example: with three options, index 2 picks the third. Only
        // that option goes into the one-element array.
        GameOption[] answer = new GameOption[1];
        answer[0] = options[answerIndex];
        GameResponse response = new GameResponse();
        response.setGame(this);
        response.setOptions(answer);

        // The response is only built here. Its create() must be called to send it.
        return response;
    }
    // Inner classes for JSON

    public static class FeaturedMediaWrapper implements Serializable {
        /**
         * A game keeps featured media in two fields: through this wrapper in media, and directly
         * in featuredMedia. No code here keeps the two in step.
         */
        private Media featured;

        public Media getFeatured() {
            return featured;
        }

        public void setFeatured(Media featured) {
            this.featured = featured;
        }
    }
}
