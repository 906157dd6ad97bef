package com.meldelix.gamelist;

/**
 * The Class LevelUpReward represents the reward granted on a mission level up.
 */
public class LevelUpReward
{
	/** Coin award for this level. */
	private int coin;
	
	/** Item award for this level. */
	private String item;
	
	/** Coin award for the next level. */
	private int nextCoin;
	
	/** Item award for the next level. */
	private String nextItem;
	
	/**
	 * Delegates to copy() and never calls super.clone; the class does not implement Cloneable.
	 */
	@Override
	public Object clone()
	{
		return copy();
	}
	
	/**
	 * Instantiates a new level up reward.
	 * 
	 * @param coin
	 *            Coin award for this level.
	 * @param item
	 *            Item award for this level.
	 * @param nextCoin
	 *            Coin award for the next level.
	 * @param nextItem
	 *            Item award for the next level.
	 */
	public LevelUpReward(int coin, String item, int nextCoin, String nextItem)
	{
		this.coin = coin;
		this.item = item;
		this.nextCoin = nextCoin;
		this.nextItem = nextItem;
	}
	
	/**
	 * Get the coin award for the current level.
	 * 
	 * @return coin award
	 */
	public int getCoin()
	{
		return coin;
	}
	
	/**
	 * Get the item award for the current level.
	 * 
	 * @return item award
	 */
	public String getItem()
	{
		return item;
	}
	
	/**
	 * Create a copy of this object.
	 * 
	 * @return deep copy of this object
	 */
	public LevelUpReward copy()
	{
		// new String(null) throws NullPointerException, so item and nextItem must be non-null to
		// copy. The Integer wrappers unbox back to the same int values.
		return new LevelUpReward(new Integer(coin), new String(item), new Integer(nextCoin),
								 new String(nextItem));
	}
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("coin=").append(coin).append(',');
		buf.append("item=").append(item).append(',');
		buf.append("next_coin=").append(nextCoin).append(',');
		buf.append("next_item=").append(nextItem).append(',');
		// The trailing comma before the closing brace is part of this format.
		buf.append("}");
		return buf.toString();
	}
}
