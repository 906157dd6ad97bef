/*
 * Binds a leaderboard result to list rows: one row per entry of the result, plus one trailing row
 * for the current user's global entry when the result carries one. The current user's id is
 * captured once at construction; it disables, highlights and hides the disclosure icon on that
 * user's own row. getView reuses recycled cells through a LeaderboardCellHolder tag and fills in
 * the score, rank, name and avatar tile. setResult does not notify the list, so the view only
 * updates after notifyDataSetChanged.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;
import com.meldelix.wfframework.datamodel.WFUser;

import java.text.NumberFormat;
import java.util.List;

public class LeaderboardAdapter extends BaseAdapter
{
    protected final Context       context;
    private final LayoutInflater  inflater;
    private WFLeaderboardResult   result;
    /**
     * Set to -1 when there is no current user at construction; it is compared against entry GWF
     * ids throughout.
     */
    private long                  currentUserId;

    @Override
    public Object getItem(int position)
    {
        return getEntry(position);
    }

    public LeaderboardAdapter(Context context)
    {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
        currentUserId = currentUser != null ? currentUser.getUserId() : -1L;
    }

    public void setResult(WFLeaderboardResult result)
    {
        this.result = result;
    }

    /**
     * Example: 10 entries plus a global current-user entry give 11 rows, with the last row at
     * position 10. With no result the list is empty.
     */
    @Override
    public int getCount()
    {
        if (result != null)
        {
            return result.getLeaderboardEntries().size() + (result.getCurrentUserForGlobal() != null ? 1 : 0);
        }

        return 0;
    }

    @Override
    public boolean isEnabled(int position)
    {
       return getEntry(position).getGWFId() != currentUserId;
    }

    /**
     * Requires a non-null result. The last position maps to the global current-user entry when one
     * exists, so entry positions stay 0 to size-1.
     */
    public WFLeaderboardEntry getEntry(int position)
    {
        if (result.getCurrentUserForGlobal() != null && position == (getCount() - 1))
        {
            return result.getCurrentUserForGlobal();
        }
        else
        {
            return result.getLeaderboardEntries().get(position);
        }
    }

    /**
     * Removes the entry at the given position, if there is one.
     */
    public void removeEntry(int position) 
    {
        // Only the upper bound is checked, so the position must not be negative. The list view
        // re-reads the count after notifyDataSetChanged.
        final List<WFLeaderboardEntry> entries = result.getLeaderboardEntries();
        if (entries != null && position < entries.size())
        {
            entries.remove(position);
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WFLeaderboardEntry entry = getEntry(position);
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.leaderboard_cell, null);
            convertView.setTag(new LeaderboardCellHolder(this, convertView));
        }

        final LeaderboardCellHolder holder = (LeaderboardCellHolder) convertView.getTag();

        // A zero score shows as blank. Any score that is not positive gets the dimmed score and
        // name colours and a normal-weight name.
        holder.score.setText(entry.getScore() == 0 ? "" : NumberFormat.getInstance().format(entry.getScore()));
        holder.score.setTextColor(context.getResources().getColor(entry.getScore() > 0 ?
                R.color.leaderboard_cell_score : R.color.leaderboard_cell_score_off));

        holder.name.setTypeface(null, entry.getScore() > 0 ? Typeface.BOLD : Typeface.NORMAL);
        holder.name.setTextColor(context.getResources().getColor(entry.getScore() > 0 ?
                R.color.leaderboard_cell_name : R.color.leaderboard_cell_name_off));

        final boolean isYours = entry.getGWFId() == currentUserId;
        final boolean isGlobal = result.isGlobal();
        
        // Global results show no disclosure icon; in other results your own row keeps the icon's
        // space but hides it.
        if (isGlobal)
        {
            holder.disclosure.setImageBitmap(null);
            holder.disclosure.setVisibility(View.GONE);
        }
        else
        {
            holder.disclosure.setImageResource(R.drawable.icon_plus);
            holder.disclosure.setVisibility(isYours ? View.INVISIBLE : View.VISIBLE);
        }

        convertView.setBackgroundResource(isYours ? R.drawable.leaderboard_cell_yours_bg_states : R.drawable.leaderboard_cell_bg_states);

        // Social ranks 0, 1 and 2 get the three medals and larger ranks get the plain place badge.
        // A negative rank keeps the question-mark icon.
        int medalResource = R.drawable.icon_leaderboard_question_mark;

        if (entry.getSocialRank() == 0)
        {
            medalResource = R.drawable.medal1;
        }
        else if(entry.getSocialRank() == 1)
        {
            medalResource = R.drawable.medal2;
        }
        else if(entry.getSocialRank() == 2)
        {
            medalResource = R.drawable.medal3;
        }
        else if(entry.getSocialRank() > 0)
        {
        	medalResource = R.drawable.icon_leaderboard_place;
        }

        holder.rank.setBackgroundResource(medalResource);

        // We do not know for sure if there is a separate global entry, unless this is set
        if (result.getCurrentUserForGlobal() != null &&
                (result.getCurrentUserForGlobal() == entry))
        {
            // The identity comparison above picks out only the trailing global row. A global rank
            // above 999 shows as "999+", e.g. 1500 gives "999+", and ranks of 99 and above use the
            // smaller three-digit text size.
            String rankText = (entry.getGlobalRank() > 999) ? "999+" :
                String.valueOf(entry.getGlobalRank());
            holder.rank.setText(rankText);

            holder.rank.setBackgroundResource(R.drawable.icon_leaderboard_place);
            holder.rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(entry.getGlobalRank() < 99 ?
		            R.integer.leaderboard_cell_fragment_rank_text_size : R.integer.leaderboard_cell_fragment_rank_text_size_three_digits));
        }
        else if (entry.getSocialRank() > 2)
        {
            // Social ranks are zero-based, so the displayed number is one higher: rank 3 shows
            // "4", rank 98 shows "99" at normal size, and rank 99 shows "100" in the smaller size.
            String rankText = (entry.getSocialRank() > 2) ? String.valueOf(entry.getSocialRank()+1) : "";
            holder.rank.setText(rankText);
            holder.rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(entry.getSocialRank() < 99 ?
		            R.integer.leaderboard_cell_fragment_rank_text_size : R.integer.leaderboard_cell_fragment_rank_text_size_three_digits));
        }
        else
        {
            // Ranks 0 to 2, and negative ranks, have no text; the medal or question mark carries
            // the meaning.
            holder.rank.setText("");
        }

        // A name on the entry wins; its first character, upper-cased, goes on the letter tile.
        if (entry.getName() != null && entry.getName().length() > 0)
        {
            holder.name.setText(entry.getName());
            holder.tile.setBackgroundResource(R.drawable.lettertile);
            holder.tileLetter.setText(entry.getName().substring(0,1).toUpperCase());
            holder.tile.setImageDrawable(null);
        }
        else if (!ServiceLocator.getUserManager().hasUser(entry.getGWFId()))
        {
            // The entry has no name and the user manager does not know this id, so a blank name
            // and a "?" tile are shown.
            holder.name.setText("");
            holder.tile.setBackgroundResource(R.drawable.lettertile);
            holder.tileLetter.setText("?");
            holder.tile.setImageDrawable(null);
        }
        else
        {
            WFUser user = ServiceLocator.getUserManager().getUser(entry.getGWFId());
            // Deleted users are removed from the entry list; the trailing global row is only blanked
            if ("[Deleted User]".equals(user.getName())){
                holder.name.setText("");
                holder.tile.setBackgroundResource(R.drawable.lettertile);
                holder.tileLetter.setText("?");
                holder.tile.setImageDrawable(null);
                // The trailing global row sits at position size, so this check keeps it from being
                // removed. notifyDataSetChanged makes the list redraw with the shifted rows.
                if (position < result.getLeaderboardEntries().size())
                {
                    removeEntry(position);
                    notifyDataSetChanged();
                }
            }
            else if (user.getFacebookId() > 0)
            {
                holder.name.setText(user.getDisplayName());
                holder.tile.setupForFacebookId(user.getFacebookId());
                holder.tileLetter.setText("");
            }
            else
            {
                holder.name.setText(user.getDisplayName());
                holder.tile.setBackgroundResource(R.drawable.lettertile);
                holder.tileLetter.setText(user.getDisplayName().isEmpty() ? "" : user.getDisplayName().substring(0,1).toUpperCase());
                holder.tile.setImageDrawable(null);
            }
        }

        return convertView;
    }

}
