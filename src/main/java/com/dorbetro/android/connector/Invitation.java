/*
 * Models an invitation and posts one or many of them to the same endpoint. The instance post sends
 * this object and expects one Invitation back. The static post sends a whole array and expects an
 * array back. Both use serviceFragment and contentType, so a change to either constant affects
 * both paths.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;
import java.util.Date;

public class Invitation extends WayInServiceObject implements Serializable {
	
	private String invitationId;
	private Date creationTime;
	private String inviteeUserId;
	private String targetKey;
	private String method;
	private String message;
	private String inviteeEmail;
	
	private static final String serviceFragment = "/1.1/invitations";
	private static final String contentType = "application/vnd.wayin-invitationList-v1+json";
	
	/**
	 * These are the string values offered for the method field. setMethod accepts any string and
	 * does not check it against them.
	 */
	public static final String METHOD_WAYIN = "WAYIN";
	public static final String METHOD_WAYIN_REPUBLISH = "WAYIN_REPUBLISH";
	public static final String METHOD_FACEBOOK = "FACEBOOK";
	public static final String METHOD_TWITTER = "TWITTER";
	
	@SuppressWarnings({ "unchecked", "unused" })
	public ServiceTask post(final ServiceTaskListener listener) {
		ServiceTask t = new ServiceTask() {
			@Override
			protected void runServiceInBackground() throws ServiceException {
				setListener(listener);
				// The body is this object, and the decoded Invitation is a separate result object.
				setResult(servicePost(getServiceURL(serviceFragment), Invitation.class, Invitation.this, contentType));
			}
		};
		return (ServiceTask) t.execute();
	}
	
	/**
	 * The array is captured and read when the task runs, so edits made to its elements before then
	 * are what gets sent.
	 */
	public static ServiceTask post(final Invitation[] invitations, final ServiceTaskListener listener) {
		ServiceTask t = new ServiceTask() {
			@Override
			protected void runServiceInBackground() throws ServiceException {
				setListener(listener);
				setResult(servicePost(getServiceURL(serviceFragment), Invitation[].class, invitations, contentType));
			}
		};
		return (ServiceTask) t.execute();
	}

	public String getInvitationId() {
		return invitationId;
	}

	public void setInvitationId(String invitationId) {
		this.invitationId = invitationId;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public String getInviteeUserId() {
		return inviteeUserId;
	}

	public void setInviteeUserId(String inviteeUserId) {
		this.inviteeUserId = inviteeUserId;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getInviteeEmail() {
		return inviteeEmail;
	}

	public void setInviteeEmail(String inviteeEmail) {
		this.inviteeEmail = inviteeEmail;
	}
}
