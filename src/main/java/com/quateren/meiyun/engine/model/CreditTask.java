/*
 * Defines the integer credit task types and the KeyTask enum, and holds a user's task state. That
 * state is a map from KeyTask to a string, the point total, and two counts for one-time tasks.
 */
package com.quateren.meiyun.engine.model;

import java.util.Map;

public class CreditTask {
	//积分任务类型
	public static final int SIGN = 1;									//签到
	public static final int APP_SHARE = 2;								//app分享
	public static final int FEED_SHARE = 3;								//感受分享
	public static final int ARTICLE_SHARE = 4;							//文章分享
	public static final int GOODS_SHARE =5;								//商品分享
	public static final int POST_FEED = 6;								//发布感受
	public static final int POST_COMMENT = 7;							//发表评论

	
	//积分任务类型
	public enum KeyTask {
		/**
		 * KeyTask has 14 constants against 7 integer types, adding login, phone, QQ, WeiXin, sina,
		 * nickName and avatar, so the two sets don't pair one to one.
		 */
		signin, appShare, feedShare, articleShare,proShare,postFeed,postComment,login,phone,QQ,WeiXin,sina, 
		nickName,avatar
	};
	
	public Map<KeyTask,String> taskMap;	//每个积分成就的key key是string
	public int allPonits;			//积分总数
	public int onceTaskNum;				//设置在能多完成一次任务那集合中一共是多少个任务类型,主要用于一次积分
	public int onceTaskAllNum;				//设置在能多完成一次任务那集合中已经完成了多少类型,主要用于一次积分

	public CreditTask(){
		
	}
	/**
	 * The map reference is stored as given, so later changes the caller makes to that map show up
	 * in this task.
	 */
	public CreditTask(Map<KeyTask,String> taskMap, int allPonits, int onceTaskNum, int onceTaskAllNum) {
		super();
		this.allPonits = allPonits;
		this.onceTaskNum = onceTaskNum;
		this.onceTaskAllNum = onceTaskAllNum;
		this.taskMap = taskMap;
	}
	@Override
	public String toString() {
		return "CreditTask{" +
				"taskMap=" + taskMap +
				", allPonits=" + allPonits +
				", onceTaskNum=" + onceTaskNum +
				", onceTaskAllNum=" + onceTaskAllNum +
				'}';
	}
}
