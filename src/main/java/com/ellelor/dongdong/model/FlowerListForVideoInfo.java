/*
 * Flower ranking for a video: a total number plus a list of per-sender entries. Each entry names
 * the sender, the video and its creator, the flower count and an order number. The nested entry
 * class is called List, so the outer field spells out java.util.List to keep the two apart.
 */
package com.ellelor.dongdong.model;

public class FlowerListForVideoInfo {

	private int number;
	/**
	 * Inside this file a bare List means the nested entry class, which is why the collection type
	 * is fully qualified.
	 */
	private java.util.List<List> list;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public java.util.List<List> getList() {
		return list;
	}

	public void setList(java.util.List<List> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// A standard list formats each entry with the nested toString, and a null list prints as
		// null.
		return "FlowerListForVideoInfo{" +
				"number=" + number +
				", list=" + list +
				'}';
	}

	public static class List {

		private String accid;
		private String avatar;
		private String creatorId;
		private String nickname;
		private int num;
		private int orderNum;
		private String videoId;

		public String getAccid() {
			return accid;
		}

		public void setAccid(String accid) {
			this.accid = accid;
		}

		public int getOrderNum() {
			return orderNum;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getCreatorId() {
			return creatorId;
		}

		public void setCreatorId(String creatorId) {
			this.creatorId = creatorId;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public void setOrderNum(int orderNum) {
			this.orderNum = orderNum;
		}

		public String getVideoId() {
			return videoId;
		}

		public void setVideoId(String videoId) {
			this.videoId = videoId;
		}

		@Override
		public String toString() {
			return "List{" +
					"accid='" + accid + '\'' +
					", avatar='" + avatar + '\'' +
					", creatorId='" + creatorId + '\'' +
					", nickname='" + nickname + '\'' +
					", num=" + num +
					", orderNum=" + orderNum +
					", videoId='" + videoId + '\'' +
					'}';
		}
	}
}
