/*
 * Models a direct message and the calls that list and send messages. The parameterless get fetches
 * the default list. The other get builds its query string on the calling thread and adds only the
 * filters that are non-null. post sends this message and makes the decoded Message the task
 * result.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;
import java.util.Date;

public class Message extends WayInServiceObject implements Serializable {
	
	private String messageId;
	private Date creationTime;
	private User recipient;
	/**
	 * recipientId is stored apart from the recipient User, and nothing here keeps the two in step.
	 */
	private String recipientId;
	private User sender;
	private boolean isPrivate;
	private String message;
	
	public static ServiceTask get(final ServiceTaskListener listener) {
		ServiceTask t = new ServiceTask() {
			@Override
			protected void runServiceInBackground() throws ServiceException {
				setListener(listener);
				setResult(serviceGet(getServiceURL("/1.1/messages/"), Message[].class));
			}
		};
		return (ServiceTask) t.execute();
	}

	public static ServiceTask get(final int offset,
			                      final int limit,
			                      final String participantId,
			                      final String sort,
			                      final String order,
			                      final ServiceTaskListener listener) {
		
		// Example: offset 0, limit 20, participantId "u1", sort null and order "desc" give
		// ?offset=0&limit=20&participant_id=u1&order=desc. Values are appended as given.
		StringBuilder params = new StringBuilder();
		params.append("?offset=" + offset);
		params.append("&limit=" + limit);		
		if (participantId != null) params.append("&participant_id=" + participantId);
		if (sort != null) params.append("&sort=" + sort);
		if (order != null) params.append("&order=" + order);
		
		// Unlike the other calls, this URL is built before the task starts and is captured as
		// final.
		final String url = WayInServiceObject.getServiceURL("/1.1/messages" + params.toString());
		
		ServiceTask t = new ServiceTask() {
			@Override
			protected void runServiceInBackground() throws ServiceException {
				setListener(listener);
				setResult(serviceGet(url, Message[].class));
			}
		};
		return (ServiceTask) t.execute();
	}
	
	public ServiceTask post(final ServiceTaskListener listener) {
		ServiceTask t = new ServiceTask() {
			@Override
			protected void runServiceInBackground() throws ServiceException {
				setListener(listener);
				String url = getServiceURL("/1.1/messages");
				// Posts to the path without a trailing slash, while the parameterless get uses
				// one.
				setResult(servicePost(url, Message.class, Message.this, "application/vnd.wayin-directmessage-v1+json"));
			}
		};
		return (ServiceTask) t.execute();
	}
	
	public String getMessageId() {
		return messageId;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public Date getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}
	public User getSender() {
		return sender;
	}
	public void setSender(User sender) {
		this.sender = sender;
	}
	public User getRecipient() {
		return recipient;
	}
	public void setRecipient(User recipient) {
		this.recipient = recipient;
	}
	public boolean isPrivate() {
		return isPrivate;
	}
	public void setPrivate(boolean aPrivate) {
		isPrivate = aPrivate;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getRecipientId() {
		return recipientId;
	}
	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}
}
