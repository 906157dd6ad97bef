/*
 * Forwards each long press unchanged to the fragment's onGameItemClick; the returned boolean tells
 * the list whether the press was consumed.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.AdapterView;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public class GameListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final GameListFragment fragment;

    public GameListItemLongClickListener(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int selectionId, long arg3) {
        return this.fragment.onGameItemClick(parent, view, selectionId, arg3);
    }

}
