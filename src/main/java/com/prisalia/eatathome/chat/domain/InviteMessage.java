/*
 * Plain data holder for one notification as InviteMessgeDao writes and reads it; sender, time,
 * reason, status and group fields map one to one onto its columns.
 */
package com.prisalia.eatathome.chat.domain;

/**
 * 好友邀请、好友同意、入群申请等通知（显示在"新吃友"里）。groupId 为 null 时是好友通知。
 */
public class InviteMessage {

	/**
	 * InviteMessgeDao stores these constants by name, so renaming one makes rows saved under the
	 * old name fail to load.
	 */
	public enum InviteMesageStatus {
		/** 对方请求加你为好友 */
		BEINVITEED,
		/** 对方同意了你的好友请求 */
		BEAGREED,
		/** 对方申请加入群 */
		BEAPPLYED,
		/** 你已同意对方的好友请求 */
		AGREED
	}

	private String from;
	/**
	 * The sort key for the notification list, newest first.
	 */
	private long time;
	private String reason;
	private InviteMesageStatus status;
	private String groupId;
	private String groupName;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
