/*
 * Holds the three AvatarCells of one grid row, in on-screen order. getView binds cell i of row p
 * to item p*3+i, so the list order must match the layout's one/two/three slots.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.googleplay.R;

import java.util.ArrayList;
import java.util.List;

class AvatarRow {
    final AvatarGridAdapter adapter;
    public List<AvatarCell> cells;

    public AvatarRow(AvatarGridAdapter adapter, View cellParent) {
        this.adapter = adapter;
        cells = new ArrayList<AvatarCell>();
        cells.add(new AvatarCell(adapter, cellParent.findViewById(R.id.avatar_grid_cell_one)));
        cells.add(new AvatarCell(adapter, cellParent.findViewById(R.id.avatar_grid_cell_two)));
        cells.add(new AvatarCell(adapter, cellParent.findViewById(R.id.avatar_grid_cell_three)));
    }
}
