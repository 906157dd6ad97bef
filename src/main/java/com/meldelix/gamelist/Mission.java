package com.meldelix.gamelist;

import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonElement;
import com.google.repack.json.JsonObject;

import java.util.List;

/**
 * Mission Object.
 * 
 * Missions Objects contain a series of tasks that are managed by the
 * MissionEngine. A player can be gain credits towards turning in the mission by
 * completing the tasks in the JSON.
 */
public class Mission
{
	/** Mission id. */
	protected int mId;
	
	/** Mission name. */
	protected String mName;
	
	/** Mission title. */
	protected String mTitle;
	
	/** Mission description to display. */
	protected String mDescription;
	
	/** Mission reward. */
	protected int mReward;
	
	/**
	 * Coin price of a buyout; TurnInResultCallback reports this amount as consumed "coins" after a
	 * successful buyout.
	 */
	protected int mPrice;
	
	protected String mCoinProduct;
	
	/** The list of Mission tasks. */
	protected List<? extends MissionTask> mTasks;
	
	/**
	 * The last JSON string we used to instantiate this object - used for
	 * serializing across devices and user session changes.
	 */
	protected String mRawJSON = null;
	
	/**
	 * Instantiates a new mission.
	 * 
	 * @param id
	 *            mission id
	 * @param name
	 *            mission name
	 * @param title
	 *            mission title
	 * @param description
	 *            mission description
	 * @param reward
	 *            mission reward
	 * @param price
	 *            mission buy price
	 * @param coinProduct
	 *            mission product to buy coins with
	 * @param taskArray
	 *            mission task list as JSON array
	 * @param statusArray
	 *            mission status list as JSON array
	 * @param missionJson
	 *            mission as complete JSON string
	 */
	public Mission(int id,
				   String name,
				   String title,
				   String description,
				   int reward,
				   int price,
				   String coinProduct,
				   JsonArray taskArray,
				   JsonArray statusArray,
				   String missionJson)
	{
		mId = id;
		mName = name;
		mTitle = title;
		mDescription = description;
		mReward = reward;
		mPrice = price;
		mCoinProduct = coinProduct;
		
		// Use the JSON array to instantiate the tasks.
		mTasks = ServiceLocator.getResourceManager().parseTasks(taskArray);
		// Must run after the tasks are parsed. Status entries are matched to tasks by index, so
		// the status array must follow the task array's order.
		updateStatus(mTasks, statusArray);
		
		// Save the raw JSON string for serializing later.
		mRawJSON = missionJson;
	}
	
	/**
	 * Get the mission id.
	 * 
	 * @return mission id
	 */
	public int getId()
	{
		return mId;
	}
	
	/**
	 * Get the mission name.
	 * 
	 * @return mission name
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * Get the mission title.
	 * 
	 * @return mission title
	 */
	public String getTitle()
	{
		return mTitle;
	}
	
	/**
	 * Get the mission description.
	 * 
	 * @return mission description
	 */
	public String getDescription()
	{
		// Resolved through StringResolver on every call; toString prints the raw mDescription
		// instead.
		return StringResolver.getInstance().resolveDescription(mId, mDescription);
	}
	
	/**
	 * Get the mission reward.
	 * 
	 * @return mission reward
	 */
	public int getReward()
	{
		return mReward;
	}
	
	/**
	 * Get the mission buy price.
	 * 
	 * @return mission buy price
	 */
	public int getPrice()
	{
		return mPrice;
	}
	
	/**
	 * Get the mission product to buy coins with.
	 * 
	 * @return mission product to buy coins with
	 */
	public String getCoinProduct()
	{
		return mCoinProduct;
	}
	
	/**
	 * Gets the tasks.
	 * 
	 * @return the tasks
	 */
	public List<? extends MissionTask> getTasks()
	{
		return mTasks;
	}
	
	/**
	 * Get the JSON string of the mission.
	 * 
	 * @return mission JSON string
	 */
	public String getJSONString()
	{
		return mRawJSON;
	}
	
	/**
	 * Get the accumulated counts for the tasks.
	 * 
	 * @return sum of all task counts as an int
	 */
	public int getCount()
	{
		// Null tasks are skipped and count as 0; a null task list gives 0.
		int sum = 0;
		if (mTasks != null) {
			for (MissionTask task : mTasks) {
				if (task != null) {
					sum += task.getCount();
				}
			}
		}
		return sum;
	}
	
	/**
	 * Get the total for the accumulated tasks.
	 * 
	 * @return sum of all task totals as an int
	 */
	public int getCountTotal()
	{
		// Null tasks are skipped; a null task list gives 0.
		int sum = 0;
		if (mTasks != null) {
			for (MissionTask task : mTasks) {
				if (task != null) {
					sum += task.getTotal();
				}
			}
		}
		return sum;
	}
	
	/**
	 * Checks if the mission is complete.
	 * 
	 * @return true, if is the mission is complete
	 */
	public boolean isComplete()
	{
		// A null task list is never complete, while an empty list or a list holding only nulls
		// counts as complete.
		if (mTasks != null) {
			for (MissionTask task : mTasks) {
				if (task != null) {
					if (!task.isComplete()) {
						return false;
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Updates the mission task status. Call this if you have updated the status
	 * on a mission from the server. It will reset the properties on the task to
	 * the correct values from the JSON.
	 * 
	 * @param statusArray
	 *            task status JSON array
	 */
	public void updateStatus(JsonArray statusArray)
	{
		updateStatus(mTasks, statusArray);
	}
	
	/**
	 * Updates the mission task status. Call this if you have updated the status
	 * on a mission from the server. It will reset the properties on the task to
	 * the correct values from the JSON.
	 * 
	 * @param tasks
	 *            mission task list
	 * @param statusArray
	 *            task status JSON array
	 */
	private static void updateStatus(final List<? extends MissionTask> tasks, final JsonArray statusArray)
	{
		// A null or empty status array leaves every task's state unchanged. Task i takes status
		// entry i; tasks beyond the end of the array keep their state, and extra entries
		// are ignored.
		if (statusArray != null && statusArray.size() > 0 && tasks != null) {
			for (int i = 0; i < tasks.size() && i < statusArray.size(); i++) {
				MissionTask task = tasks.get(i);
				JsonElement jel = statusArray.get(i);
				if (task != null && jel != null) {
					// getAsJsonObject throws if the entry is not a JSON object, including a JSON
					// null.
					task.loadState(jel.getAsJsonObject());
				}
			}
		}
	}
	
	/**
	 * Get the status JSON of the mission.
	 * 
	 * @return mission status JSON string
	 */
	public String getStatusJson()
	{
		JsonArray ja = new JsonArray();
		JsonObject tmp;
		// Requires a non-null mTasks with no null entries. The output order matches task order,
		// which is the order updateStatus reads back.
		for (int i = 0; i < mTasks.size(); i++) {
			tmp = mTasks.get(i).toJson();
			ja.add(tmp);
		}
		return ja.toString();
	}
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer(10);
		buf.append("Id: ").append(mId).append(' ');
		buf.append("Name: ").append(mName).append(' ');
		buf.append("Title: ").append(mTitle).append(' ');
		buf.append("Description: ").append(mDescription).append(' ');
		buf.append("Reward: ").append(mReward).append(' ');
		buf.append("Price: ").append(mPrice).append(' ');
		buf.append("Coin Product: ").append(mCoinProduct).append(' ');
		// Appends the full status JSON, which calls toJson on every task.
		buf.append("Status: ").append(getStatusJson());
		return buf.toString();
	}
}
