package com.meldelix.sdk.economy;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared values of the economy SDK: the social networks a player can belong to.
 */
public final class Economy {

	private Economy() {
	}

	/**
	 * Social network id of a player. Instances are canonical, so two Snids with the same id are
	 * the same object and may be compared with ==. toString gives the id as an integer string,
	 * which is how it is stored and sent.
	 */
	public static final class Snid {
		private static final Map<Integer, Snid> sKnown = new HashMap<Integer, Snid>();

		/** The game network's own accounts. */
		public static final Snid GWF = register(18);
		/** Accounts of the older game network. */
		public static final Snid OMGPOP = register(31);

		private final int mId;

		private Snid(int id) {
			mId = id;
		}

		private static synchronized Snid register(int id) {
			Snid snid = sKnown.get(id);
			if (snid == null) {
				snid = new Snid(id);
				sKnown.put(id, snid);
			}
			return snid;
		}

		public int getId() {
			return mId;
		}

		@Override
		public String toString() {
			return Integer.toString(mId);
		}
	}

	/**
	 * Returns the Snid for the given integer string, the same instance for the same id.
	 *
	 * @param snid The id as a string, e.g. "18"
	 * @return The Snid
	 * @throws NumberFormatException If the string is not an integer
	 */
	public static Snid createSnid(String snid) {
		return Snid.register(Integer.parseInt(snid.trim()));
	}
}
